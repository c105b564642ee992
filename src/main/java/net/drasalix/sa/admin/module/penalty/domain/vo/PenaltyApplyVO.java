/*
 * Read model for a certificate request as shown in lists. To the stored fields it adds the
 * applicant's name, the firm's name and a display label for the apply type.
 */
package net.drasalix.sa.admin.module.penalty.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 无处罚证明申请
 */
@Data
public class PenaltyApplyVO {

    private Long id;

    private Long userId;

    @Schema(description = "申请人")
    private String actualName;

    private Long departmentId;

    @Schema(description = "律所")
    private String departmentName;

    @Schema(description = "申请人用途")
    private String usePurpose;

    @Schema(description = "类型")
    private String type;

    @Schema(description = "申请类型：PERSONAL-个人证明，FIRM-律所证明")
    private String applyType;

    /**
     * The entity has no such field, so this label exists only in the view and has to be filled by
     * whoever builds it.
     */
    @Schema(description = "申请类型名称")
    private String applyTypeName;

    @Schema(description = "律所审核状态")
    private Integer status;

    @Schema(description = "律协审核状态")
    private Integer auditStatus;

    @Schema(description = "申请时间")
    private LocalDateTime applyDate;

    private LocalDateTime createTime;
}
