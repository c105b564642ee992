/*
 * Carries one lawyer's service application as a Lombok @Data bean, whose generated getters,
 * setters, equals, hashCode and toString cover every field, with Swagger @Schema descriptions for
 * the API docs. It groups the service period and content, then a firm audit and an association
 * audit, each with a status, opinion, user id and time. It also holds record-filing data, activity
 * and position references, attachments and the TIME or AMOUNT measure of the service.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import net.drasalix.sa.base.module.support.file.domain.entity.FileEntity;

/**
 * 服务申报视图对象
 */
@Data
public class ServiceApplicationsVO {

    @Schema(description = "申报ID")
    private Long applicationId;

    @Schema(description = "申报律师")
    private Long userId;

    @Schema(description = "律所")
    private Long firmId;

    @Schema(description = "律所名称")
    private String departmentName;

    @Schema(description = "律师名称")
    private String userName;

    @Schema(description = "服务开始时间")
    private LocalDateTime serviceStart;

    @Schema(description = "服务结束时间")
    private LocalDateTime serviceEnd;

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

    @Schema(description = "工作量换算得分")
    private BigDecimal workloadScore;

    // 律所审核信息
    @Schema(description = "律所审核状态：0-待审核，1-审核中，2-通过，3-拒绝")
    private Integer firmAuditStatus;

    @Schema(description = "律所审核意见")
    private String firmAuditOpinion;

    @Schema(description = "律所审核人")
    private Long firmAuditUser;
    private String firmAuditUserName;

    @Schema(description = "律所审核时间")
    private LocalDateTime firmAuditTime;

    // 协会审核信息
    @Schema(description = "协会审核状态：0-待审核，1-审核中，2-通过，3-拒绝")
    private Integer associationAuditStatus;

    @Schema(description = "协会审核意见")
    private String associationAuditOpinion;

    @Schema(description = "协会审核人")
    private Long associationAuditUser;

    @Schema(description = "协会审核时间")
    private LocalDateTime associationAuditTime;

    // 备案信息
    @Schema(description = "备案编号")
    private String recordNo;

    @Schema(description = "备案状态：0-未备案，1-已备案")
    private Integer recordStatus;

    @Schema(description = "备案时间")
    private LocalDateTime recordTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    @Schema(description = "提交时间")
    private LocalDateTime reportTime;

    @Schema(description = "职业证号")
    private String certificateNumber;

    private String activityCategory;

    private String activityName;

    private Long activityCategoryId;

    private Long activityNameId;

    /**
     * All attachment ids share one String, while the files themselves are held separately in
     * attachmentList, and nothing in this class derives one from the other.
     */
    @Schema(description = "附件id集合")
    private String attachmentIds;

    @Schema(description = "附件地址集合")
    private List<FileEntity> attachmentList;

    private Long positionId;

    private String positionName;

    /**
     * Display name paired with the associationAuditUser id, matching firmAuditUserName for the
     * firm stage.
     */
    private String associationAuditUserName;
    /**
     * 服务类型：TIME-时间类型，AMOUNT-金额类型
     */
    @Schema(description = "服务类型：TIME-时间类型，AMOUNT-金额类型")
    private String serviceType;

    /**
     * 活动固定小时数（TIME类型时使用）
     */
    @Schema(description = "活动固定小时数（TIME类型时使用）")
    private String activityPrice;

    /**
     * 服务金额
     */
    @Schema(description = "服务金额")
    private BigDecimal serviceAmount;
}
