/*
 * Carries the editable fields of a service application record as a mutable bean; Lombok's @Data
 * generates accessors, equals, hashCode and toString, and the Schema annotations document fields
 * for OpenAPI.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 服务申报记录更新表单
 **/
@Data
public class ServiceApplicationsUpdateForm {
    /**
     * requiredMode affects only the generated schema; nothing in this class rejects a null id.
     */
    @Schema(description = "申报ID", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long applicationId;

    /**
     * Held as one String rather than a list, so splitting it into several ids happens outside this
     * class.
     */
    private String applicationIds;

    @Schema(description = "律所审核状态")
    private Integer firmAuditStatus;

    @Schema(description = "申报律师")
    private Long userId;

    @Schema(description = "律所")
    private Long firmId;

    @Schema(description = "服务开始时间")
    private LocalDateTime serviceStart;

    @Schema(description = "服务结束时间")
    private LocalDateTime serviceEnd;

    /**
     * Set independently of serviceStart and serviceEnd; this class neither derives it from them
     * nor checks it against them.
     */
    @Schema(description = "服务时长（小时）")
    private Double serviceDuration;

    @Schema(description = "受益人数")
    private Integer beneficiaryCount;

    @Schema(description = "组织单位名称")
    private String organizerName;

    @Schema(description = "负责人姓名")
    private String organizerContact;

    @Schema(description = "联系方式")
    private String organizerPhone;

    @Schema(description = "服务内容描述")
    private String serviceContent;

    @Schema(description = "职业证号")
    private String certificateNumber;

    @Schema(description = "活动类别")
    private Long activityCategoryId;

    @Schema(description = "活动名称")
    private Long activityNameId;

    @Schema(description = "附件id集合")
    private String attachmentIds;

    @Schema(description = "协会审核状态")
    private Integer associationAuditStatus;

    @Schema(description = "协会审核时间")
    private LocalDateTime associationAuditTime;

    @Schema(description = "协会审核人")
    private Long associationAuditUser;

    @Schema(description = "协会审核意见")
    private String associationAuditOpinion;

    private String firmAuditOpinion;

    private Integer auditResult;

    @Schema(description = "审核意见（非必填）")
    private String auditRemark;

    private Long positionId;

    /**
     * BigDecimal keeps the score's decimal digits exact, unlike the Double used for
     * serviceDuration.
     */
    private BigDecimal workloadScore;

    private String recordNo;

    private String serviceType;

}
