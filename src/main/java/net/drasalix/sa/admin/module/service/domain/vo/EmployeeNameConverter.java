/*
 * Translates an employee column for EasyExcel: on import an employee's actual name becomes the
 * employee ID as a string, and on export the ID string becomes the name. The static name-to-ID map
 * is shared by every instance and must be filled through updateEmployeeNameCache before any
 * conversion. While it is empty, values pass through unchanged.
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

import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;

/**
 * 员工姓名转换器
 * 用于Excel导入时将员工姓名转换为员工ID，导出时将员工ID转换为员工姓名
 *
 */
public class EmployeeNameConverter implements Converter<String> {

    // 员工姓名到ID的映射缓存
    private static Map<String, Long> employeeNameToIdMap = new ConcurrentHashMap<>();

    /**
     * 更新员工姓名缓存
     *
     * @param employeeList 员工列表
     */
    public static void updateEmployeeNameCache(List<EmployeeEntity> employeeList) {
        // The map is fully rebuilt on each call. Two employees with the same actual name keep only
        // the later ID, and a null name or ID throws NullPointerException because
        // ConcurrentHashMap rejects nulls.
        employeeNameToIdMap.clear();
        for (EmployeeEntity employee : employeeList) {
            employeeNameToIdMap.put(employee.getActualName(), employee.getEmployeeId());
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

    @Override
    public String convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
            GlobalConfiguration globalConfiguration) throws Exception {
        String employeeName = cellData.getStringValue();
        if (employeeName != null && !employeeName.trim().isEmpty()) {
            // 从映射中获取员工ID
            Long employeeId = employeeNameToIdMap.get(employeeName);
            if (employeeId != null) {
                // IDs are stored as Long, so the result is written as decimal text; for example,
                // 1024L becomes "1024".
                return String.valueOf(employeeId);
            }
        }
        // 如果找不到映射，返回原值（可能是一个有效的员工ID）
        return employeeName;
    }

    @Override
    public WriteCellData<?> convertToExcelData(String value, ExcelContentProperty contentProperty,
            GlobalConfiguration globalConfiguration) throws Exception {
        // 尝试获取员工姓名
        if (value != null) {
            // 遍历映射找到对应的员工姓名
            for (Map.Entry<String, Long> entry : employeeNameToIdMap.entrySet()) {
                // Each Long is turned back into text for the comparison, so "1024" matches 1024L
                // but "01024" does not.
                if (value.equals(String.valueOf(entry.getValue()))) {
                    return new WriteCellData<>(entry.getKey());
                }
            }
        }
        return new WriteCellData<>(value);
    }
}
