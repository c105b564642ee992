/*
 * Carries the input for creating a tax declaration record. Lombok @Data generates its accessors,
 * and only firmId carries a validation constraint.
 */
package net.drasalix.sa.admin.module.cost.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 税务申报新增表单
 *
 */
@Data
public class FirmReportsAddForm {
    @Schema(description = "律师事务所全称id", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "律师事务所全称id 不能为空")
    private Integer firmId;

    /**
     * The period fields carry no constraints, so null or any combination of year, text quarter and
     * month passes validation.
     */
    private Integer declareYear;

    private String declareQuarter;

    private Integer declareMonth;

    private BigDecimal revenue;

    private BigDecimal totalCost;

    private BigDecimal publicWelfareCost;

    private BigDecimal costIncomeRatio;
}
