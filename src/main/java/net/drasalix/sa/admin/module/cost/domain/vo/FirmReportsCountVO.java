/*
 * Carries a firm's revenue and total cost as BigDecimal values, with Lombok @Data generating
 * accessors, equals, hashCode and toString.
 */
package net.drasalix.sa.admin.module.cost.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class FirmReportsCountVO {

    @Schema(description = "营业收入（单位：万元）")
    private BigDecimal revenue;

    @Schema(description = "总成本支出（单位：万元）")
    private BigDecimal totalCost;
}
