/*
 * Holds the same monthly figures as GlbbDataN, plus a DataName, so each object describes one
 * second-level item inside a first-level data type.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

/*
一级数据类型中的二级数据列表
 */
@Data
public class GlbbDataN2 {

    //数据类型(整体、人员、材料、外协、其他、成本、采购、人事行政)
    private String DataType;

    //数据名称(人员、材料、外协、其他、预采项目)
    private String DataName;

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
     * A plain String tag, as in GlbbDataN; nothing here limits its values.
     */
    private String cwbbType;

}
