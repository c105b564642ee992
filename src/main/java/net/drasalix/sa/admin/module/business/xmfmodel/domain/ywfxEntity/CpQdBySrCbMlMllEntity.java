/*
 * Holds one row of monthly figures keyed by month, product and channel, with BigDecimal amounts;
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

@Data
public class CpQdBySrCbMlMllEntity {
    /**
     * YearMonth keeps only year and month, so a row carries no day.
     */
    private YearMonth cpMonth;

    private String cpProduct;

    private String cpChannel;

    private BigDecimal cpXl;

    private BigDecimal cpRevenue;

    private BigDecimal cpCost;

    private BigDecimal cpGrossprofit;

    private BigDecimal cpGrossmargin;

    private BigDecimal cpMll;

    private BigDecimal proportion;
}
