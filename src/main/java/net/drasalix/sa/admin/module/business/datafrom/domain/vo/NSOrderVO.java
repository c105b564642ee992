/*
 * Query result row for t_notnorm_order. It carries the row id and owning user plus the signing,
 * revenue and collection dates and amounts, each described for the API schema.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class NSOrderVO {

    private Long nsorderId;

    private Long userId;

    @Schema(description = "订单日期")
    private LocalDateTime nsorderSignTime;

    @Schema(description = "订单编号")
    private String nsorderNumber;

    @Schema(description = "客户名称")
    private String nsorderKhmc;

    @Schema(description = "渠道名称")
    private String nsorderQdmc;

    @Schema(description = "订单金额")
    private BigDecimal nsorderDdje;

    @Schema(description = "收入确认日期")
    private LocalDateTime nsorderIncomeTime;

    @Schema(description = "收入金额")
    private BigDecimal nsorderSre;

    @Schema(description = "回款日期")
    private LocalDateTime nsorderHkTime;

    @Schema(description = "回款金额")
    private BigDecimal nsorderHke;
}
