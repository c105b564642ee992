/*
 * Plain data holder whose fields carry Swagger schema descriptions for an order record, and whose
 * getters, setters, equals, hashCode and toString come from Lombok's @Data.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class DdbVO {

    /**
     * Kept separate from ddbId, so each record carries both a user and an order key.
     */
    @Schema(description = "用户ID")
    private Long userId;

    @Schema(description = "订单ID")
    private Long ddbId;

    /**
     * LocalDateTime stores no zone or offset, so any zone is implied by whoever fills it.
     */
    @Schema(description = "订单日期")
    private LocalDateTime ddbDdrq;

    @Schema(description = "订单编号")
    private String ddbDdbh;

    @Schema(description = "客户名称")
    private String ddbKhmc;

    @Schema(description = "产品名称")
    private String ddbCpmc;

    @Schema(description = "渠道名称")
    private String ddbQdmc;

    /**
     * BigDecimal keeps quantities and amounts exact, without binary floating-point rounding.
     */
    @Schema(description = "产品销量")
    private BigDecimal ddbCpxl;

    @Schema(description = "产品销售额")
    private BigDecimal ddbCpxse;

    @Schema(description = "收入确认日期")
    private LocalDateTime ddbSrqrrq;

    @Schema(description = "收入金额")
    private BigDecimal ddbSrqrje;

    @Schema(description = "材料成本")
    private BigDecimal ddbClcb;

    @Schema(description = "人工成本")
    private BigDecimal ddbRgcb;

    @Schema(description = "制造费用")
    private BigDecimal ddbZzfy;

    @Schema(description = "回款日期")
    private LocalDateTime ddbHkrq;

    @Schema(description = "回款金额")
    private BigDecimal ddbHkje;
}
