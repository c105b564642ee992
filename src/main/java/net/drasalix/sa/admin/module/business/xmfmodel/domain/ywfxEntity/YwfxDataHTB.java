/*
 * Holds one named data item for a year-month, with monthly and yearly BigDecimal figures, their HB
 * and TB variants and a target completion rate; Lombok @Data generates the accessors.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import java.math.BigDecimal;
import java.time.YearMonth;

import lombok.Data;

@Data
public class YwfxDataHTB {
    //数据类型
    private String DataType;
    //数据名称
    private String DataName;
    //当前时间
    private YearMonth currentTime;
    private BigDecimal currentmonthData;
    private BigDecimal currentmonthDataHB;
    private BigDecimal currentmonthDataTB;
    private BigDecimal currentYearData;
    private BigDecimal currentYearDataTB;

    private BigDecimal TargetCompletionRate;



}
