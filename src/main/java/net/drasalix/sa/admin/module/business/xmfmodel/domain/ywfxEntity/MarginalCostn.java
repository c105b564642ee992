/*
 * Holds per-user monthly BigDecimal amounts, with Lombok-generated accessors.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

@Data
public class MarginalCostn {
    private String userId;
    private YearMonth khMonth;
    private BigDecimal khXl;
    private BigDecimal allCost;
    /**
     * Lombok names this field's accessors getMarginalRate and setMarginalRate.
     */
    private BigDecimal MarginalRate;
}
