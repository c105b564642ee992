/*
 * Lombok @Data holder of a product name, a YearMonth and two BigDecimal figures, all null until
 * set.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

/**
 * 产品按月的销量与总金额
 */
@Data
public class YwfxCpEntity {
    private String orderCp;

    private YearMonth orderYearmonth;

    private BigDecimal cpXl;

    private BigDecimal cpZjg;
}
