/*
 * Carries one product's figures for a month: the month value, its month-on-month and year-on-year
 * comparisons, and the year total with its year-on-year comparison, all tagged by a type string.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

@Data
public class GlbbData {

    /**
     * 产品名称
     */
    private String product;

    /**
     * 时间
     */
    private YearMonth currentTime;

    /**
     * 当月数据
     */
    private BigDecimal currentmonthData;

    /**
     * 当月环比数据
     */
    private BigDecimal currentmonthDataHB;

    /**
     * 当月同比数据
     */
    private BigDecimal currentmonthDataTB;

    /**
     * 当年总计数值
     */
    private BigDecimal currentYearData;

    /**
     * 当年总计同比数值
     */
    private BigDecimal currentYearDataTB;

    /**
     * 数据类型
     */
    private String DataType;

}
