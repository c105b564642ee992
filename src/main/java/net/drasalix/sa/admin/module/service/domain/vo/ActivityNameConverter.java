/*
 * Translates a goods-name column for EasyExcel: on import a goods name becomes its goods ID as a
 * string, and on export the ID becomes the name again. Both directions use one static name-to-ID
 * map that every instance shares, so updateActivityCache must get the current goods list
 * beforehand. While the map is empty, every value passes through unchanged.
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

import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;

/**
 * 活动名称转换器
 * 用于Excel导入时将活动名称转换为活动ID，导出时将活动ID转换为活动名称
 *
 */
public class ActivityNameConverter implements Converter<String> {

    // 活动名称到ID的映射缓存
    private static Map<String, String> activityNameToIdMap = new ConcurrentHashMap<>();

    /**
     * 更新活动缓存
     *
     * @param goodsList 商品列表
     */
    public static void updateActivityCache(List<GoodsEntity> goodsList) {
        // The map is rebuilt from scratch so that deleted goods stop matching. A repeated goods
        // name keeps only the last ID, and a null name throws NullPointerException in
        // ConcurrentHashMap.
        activityNameToIdMap.clear();
        for (GoodsEntity goods : goodsList) {
            // 建立活动名称到ID的映射
            activityNameToIdMap.put(goods.getGoodsName(), String.valueOf(goods.getGoodsId()));
        }
    }


    @Override
    public Class supportJavaTypeKey() {
        return String.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public String convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
            GlobalConfiguration globalConfiguration) throws Exception {
        String activityName = cellData.getStringValue();
        // Null, empty or whitespace-only cells skip the lookup and are returned unchanged.
        if (activityName != null && !activityName.trim().isEmpty()) {
            // 从映射中获取活动ID
            String activityId = activityNameToIdMap.get(activityName);
            if (activityId != null) {
                return activityId;
            }
        }
        // 如果找不到映射，返回原值（可能是一个有效的活动ID）
        return activityName;
    }

    @Override
    public WriteCellData<?> convertToExcelData(String value, ExcelContentProperty contentProperty,
            GlobalConfiguration globalConfiguration) throws Exception {
        // 尝试获取活动名称
        if (value != null) {
            // 遍历映射找到对应的活动名称
            for (Map.Entry<String, String> entry : activityNameToIdMap.entrySet()) {
                // Each exported cell scans the whole map. An ID with no entry, such as "99", is
                // written as is.
                if (value.equals(entry.getValue())) {
                    return new WriteCellData<>(entry.getKey());
                }
            }
        }
        return new WriteCellData<>(value);
    }
}
