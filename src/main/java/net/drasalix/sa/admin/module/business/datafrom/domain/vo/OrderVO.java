/*
 * Element type of the list OrderDao.query returns: a standard order with its id and owning user,
 * and the amount typed as BigDecimal.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class OrderVO {

    private Long orderId;

    private Long userId;

    @Schema(description = "订单日期")
    private LocalDateTime orderTime;

    @Schema(description = "订单编号")
    private String orderNumber;

    @Schema(description = "产品名称")
    private String orderCp;

    @Schema(description = "渠道名称")
    private String orderQd;

    @Schema(description = "销量")
    private Integer orderXl;

    @Schema(description = "总金额")
    private BigDecimal orderJg;
}
