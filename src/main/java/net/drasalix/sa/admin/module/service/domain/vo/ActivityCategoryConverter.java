/*
 * Translates an activity category column for EasyExcel: on import a category name becomes its ID,
 * and on export an ID becomes its name. Both directions read one static name-to-ID map that every
 * instance shares, so updateCategoryCache must run with the current categories first. While the
 * map is empty, every value passes through unchanged.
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

import net.drasalix.sa.admin.module.business.category.domain.entity.CategoryEntity;

/**
 * 活动分类转换器
 * 用于Excel导入时将分类名称转换为分类ID，导出时将分类ID转换为分类名称
 *
 */
public class ActivityCategoryConverter implements Converter<String> {

    // 分类名称到ID的映射缓存
    private static Map<String, String> categoryNameToIdMap = new ConcurrentHashMap<>();

    /**
     * 更新分类缓存
     *
     * @param categoryList 分类列表
     */
    public static void updateCategoryCache(List<CategoryEntity> categoryList) {
        // Clearing first drops categories removed since the last refresh. When two categories
        // share a name, the later one wins. A null name throws NullPointerException, because
        // ConcurrentHashMap rejects null keys.
        categoryNameToIdMap.clear();
        for (CategoryEntity category : categoryList) {
            // 建立分类名称到ID的映射
            categoryNameToIdMap.put(category.getCategoryName(), String.valueOf(category.getCategoryId()));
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
        String categoryName = cellData.getStringValue();
        if (categoryName != null && !categoryName.trim().isEmpty()) {
            // 从映射中获取分类ID
            String categoryId = categoryNameToIdMap.get(categoryName);
            // The untrimmed text is the key. With {"Sales"→"12"}, the cell "Sales" yields "12",
            // while "12" or " Sales" finds no entry and is returned as read.
            if (categoryId != null) {
                return categoryId;
            }
        }
        // 如果找不到映射，返回原值（可能是一个有效的分类ID）
        return categoryName;
    }

    @Override
    public WriteCellData<?> convertToExcelData(String value, ExcelContentProperty contentProperty,
            GlobalConfiguration globalConfiguration) throws Exception {
        // 尝试获取分类名称
        if (value != null) {
            // 遍历映射找到对应的分类名称
            for (Map.Entry<String, String> entry : categoryNameToIdMap.entrySet()) {
                // If several names share one ID, the map's iteration order decides which name is
                // written.
                if (value.equals(entry.getValue())) {
                    return new WriteCellData<>(entry.getKey());
                }
            }
        }
        return new WriteCellData<>(value);
    }
}
