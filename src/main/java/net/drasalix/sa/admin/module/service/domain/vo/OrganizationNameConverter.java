/*
 * Translates department names to department IDs and back for EasyExcel String fields, using one
 * static name-to-ID cache shared by every converter instance. updateOrganizationNameCache must be
 * given the department list before reading or writing; until then lookups find nothing and values
 * pass through unchanged. On read, a known name becomes its ID as text. On write, ID text becomes
 * the name of a matching entry.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasalix.sa.admin.module.system.department.domain.entity.DepartmentEntity;

/**
 * 组织名称转换器
 * 用于Excel导入导出时自动转换organizationId和organizationName
 */
public class OrganizationNameConverter implements Converter<String> {

    private static Map<String, Long> organizationNameToIdMap = new ConcurrentHashMap<>();

    /**
     * 更新组织名称缓存
     */
    public static void updateOrganizationNameCache(List<DepartmentEntity> departmentList) {
        // Clearing first drops departments absent from the new list. When names repeat, the ID of
        // the last one in list order wins.
        organizationNameToIdMap.clear();
        for (DepartmentEntity department : departmentList) {
            organizationNameToIdMap.put(department.getDepartmentName(), department.getDepartmentId());
        }
    }

    @Override
    public Class<String> supportJavaTypeKey() {
        return String.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    /**
     * 将Excel中的组织名称转换为组织ID
     */
    @Override
    public String convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        String organizationName = cellData.getStringValue();
        // Null and blank cells are returned as they are, with no lookup.
        if (organizationName == null || organizationName.trim().isEmpty()) {
            return organizationName;
        }
        
        // The match is exact with no trimming, so "Sales " does not find "Sales".
        Long organizationId = organizationNameToIdMap.get(organizationName);
        if (organizationId != null) {
            return String.valueOf(organizationId);
        }
        // Unknown names come back unchanged, so the field may hold either an ID or a name.
        return organizationName;
    }

    /**
     * 将组织ID转换为Excel中的组织名称
     */
    @Override
    public WriteCellData<?> convertToExcelData(String value, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        if (value == null) {
            return new WriteCellData<>(value);
        }
        
        // Linear scan that compares decimal text, e.g. "12" matches ID 12. If several names share
        // an ID, map iteration order decides which name is written.
        for (Map.Entry<String, Long> entry : organizationNameToIdMap.entrySet()) {
            if (value.equals(String.valueOf(entry.getValue()))) {
                return new WriteCellData<>(entry.getKey());
            }
        }
        return new WriteCellData<>(value);
    }
}
