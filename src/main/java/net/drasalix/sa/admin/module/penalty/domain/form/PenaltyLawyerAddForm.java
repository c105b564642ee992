/*
 * Request body for recording a penalty. Only the firm name is required, and each field matches the
 * same-named column of the penalty record.
 */
package net.drasalix.sa.admin.module.penalty.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 处罚人 新增表单；律师姓名留空即对律所的处分
 */
@Data
public class PenaltyLawyerAddForm {

    @Schema(description = "律师姓名")
    private String lawyerName;

    @Schema(description = "执业证号")
    private String licenseNo;

    @Schema(description = "律所名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "律所名称 不能为空")
    private String departmentName;

    @Schema(description = "处分内容")
    private String penaltyContent;

    @Schema(description = "处分日期")
    private LocalDate penaltyDate;
}
