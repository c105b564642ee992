/*
 * One query row type serving both cost tables, since it carries both the product name and the
 * customer name. costId and userId travel alongside the displayed columns.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 成本表查询行（标准业务带产品名称，非标业务带客户名称）
 */
@Data
public class CostVO {

    private Long costId;

    private Long userId;

    @Schema(description = "收入确认月份")
    private LocalDateTime costTime;

    @Schema(description = "产品名称")
    private String costCp;

    @Schema(description = "客户名称")
    private String ncostKh;

    @Schema(description = "材料成本")
    private BigDecimal costCl;

    @Schema(description = "人工成本")
    private BigDecimal costRg;

    @Schema(description = "制造费用")
    private BigDecimal costFy;
}
