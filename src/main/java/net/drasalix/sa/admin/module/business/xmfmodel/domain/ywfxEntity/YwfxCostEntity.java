/*
 * Lombok @Data holder. costTime is a YearMonth with no day, and the three BigDecimal amounts start
 * as null.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

/**
 * 按月（及产品/客户）汇总的材料、人工、制造费用
 */
@Data
public class YwfxCostEntity {
    private YearMonth costTime;

    private String costCp;

    private BigDecimal costCl;

    private BigDecimal costRg;

    private BigDecimal costFy;
}
