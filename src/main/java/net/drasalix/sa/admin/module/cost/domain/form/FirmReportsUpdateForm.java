/*
 * Carries the fields for updating one tax-declaration record; only id and firmId are checked as
 * non-null, so every period and amount field may be absent.
 */
package net.drasalix.sa.admin.module.cost.domain.form;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 税务申报更新表单
 *
 */
@Data
public class FirmReportsUpdateForm {

    @NotNull(message = "id 不能为空")
    private Integer id;

    @NotNull(message = "律师事务所全称id 不能为空")
    private Integer firmId;

    private Integer declareYear;

    private String declareQuarter;

    private Integer declareMonth;

    private BigDecimal revenue;

    private BigDecimal totalCost;

    private BigDecimal publicWelfareCost;

    private BigDecimal costIncomeRatio;
}
