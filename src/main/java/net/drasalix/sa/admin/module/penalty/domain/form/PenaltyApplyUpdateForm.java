/*
 * Request body for editing or auditing a certificate request. Only the id is validated, and every
 * other field may arrive null.
 */
package net.drasalix.sa.admin.module.penalty.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 无处罚证明申请 更新/审核表单
 */
@Data
public class PenaltyApplyUpdateForm {

    /**
     * Bean Validation rejects the request before the service runs when the id is missing.
     */
    @NotNull(message = "id 不能为空")
    private Long id;

    @Schema(description = "申请人用途")
    private String usePurpose;

    @Schema(description = "类型")
    private String type;

    @Schema(description = "申请类型：PERSONAL-个人证明，FIRM-律所证明")
    private String applyType;

    @Schema(description = "审核状态")
    private Integer auditStatus;
}
