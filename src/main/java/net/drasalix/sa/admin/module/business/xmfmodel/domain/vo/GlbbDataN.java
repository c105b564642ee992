/*
 * Carries one month's figures for a data type: the monthly value, its month-on-month and
 * year-on-year comparisons, the year-to-date total and the target completion rate.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

@Data
public class GlbbDataN {

    //数据类型(整体、人员、材料、外协、其他、成本、采购、人事行政)
    private String DataType;

    //当期时间
    private YearMonth currentTime;

    //当月数据
    private BigDecimal currentmonthData;

    //当月环比
    private BigDecimal currentmonthDataHB;

    //当月同比
    private BigDecimal currentmonthDataTB;

    //年累计
    private BigDecimal currentYearData;

    //年同比
    private BigDecimal currentYearDataTB;

    //目标完成率
    private BigDecimal TargetCompletionRate;

    /**
     * A plain String tag stored next to the figures; this class puts no limit on its values.
     */
    private String cwbbType;

}
