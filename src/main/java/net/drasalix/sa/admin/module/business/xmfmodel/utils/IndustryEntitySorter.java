/*
 * Sorts industry entities in place, first by a fixed rank for their category (getIndustryJd) and
 * then by the indicator's position (getIndustryZb) in a fixed list for that category.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.IndustryEntity;

public class IndustryEntitySorter {
    /**
     * Gives each category key a rank from 1 to 3, and the comparator sorts on that rank, so "成长性"
     * entries come first and "流动性" entries come last.
     */
    private static final Map<String, Integer> CATEGORY_ORDER = new HashMap<>();
    /**
     * Lists the indicator order for each category, and the list index becomes the second sort key,
     * so indicator names must match this text exactly, unit suffix included.
     */
    private static final Map<String, List<String>> ZB_ORDER_BY_CATEGORY;

    static {
        CATEGORY_ORDER.put("成长性", 1);
        CATEGORY_ORDER.put("盈利性", 2);
        CATEGORY_ORDER.put("流动性", 3);

        ZB_ORDER_BY_CATEGORY = new HashMap<>();
        ZB_ORDER_BY_CATEGORY.put("成长性", Arrays.asList("净资产增长率(%)", "收入增长率(%)", "净利增长率(%)"));
        ZB_ORDER_BY_CATEGORY.put("盈利性", Arrays.asList("总资产周转率(次)", "营业利润率(%)", "净资产收益率(%)", "速动比率"));
        ZB_ORDER_BY_CATEGORY.put("流动性", Arrays.asList("自有资本比率(%)", "应收账款周转率(次)", "存货周转率(次)"));
    }

    /**
     * List.sort is stable, so entities with the same category and indicator keep their input
     * order. For example, ("盈利性", "速动比率") gets the key (2, 3) and sorts after ("盈利性", "营业利润率(%)"),
     * which gets (2, 1).
     */
    public static void sortIndustryEntities(List<IndustryEntity> list) {
        // 先按照industryJd排序，再按照指定的industryZb顺序排序
        list.sort(Comparator.comparingInt((IndustryEntity e) -> CATEGORY_ORDER.get(e.getIndustryJd()))
                .thenComparingInt(e -> {
                    // 分类类别所指定的排序
                    List<String> order = ZB_ORDER_BY_CATEGORY.get(e.getIndustryJd());
                    // 获取指标
                    String zb = e.getIndustryZb();
                    // 返回对应下标，未列出的指标返回-1
                    return order.indexOf(zb);
                }));
    }
}
