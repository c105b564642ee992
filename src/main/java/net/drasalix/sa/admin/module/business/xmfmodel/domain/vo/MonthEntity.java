/*
 * Pairs a named monthly value with two auxiliary amounts and four totals; nothing sets defaults,
 * so every field starts as null.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

@Data
public class MonthEntity {

    private String DataName;

    private BigDecimal DataAssist1;

    private BigDecimal DataAssist2;

    private YearMonth DataMonth;

    private BigDecimal DataValue;

    private BigDecimal TotalXsfy;

    private BigDecimal TotalGlfy;

    private BigDecimal TotalCwfy;

    private BigDecimal TotalYffy;


}
