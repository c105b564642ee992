/*
 * Holds the optional criteria for a paged query of service applications, covering application
 * details, firm and association audits, recording, employees and period fields, on top of whatever
 * it inherits from PageParam.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

import net.drasalix.sa.base.common.domain.PageParam;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; by default the generated
 * equals and hashCode compare only the fields declared here, not those inherited from PageParam.
 */
@Data
public class ServiceApplicationsQueryForm extends PageParam {

    /**
     * Every field uses a wrapper type, so each can stay null when a request leaves it unset.
     */
    private Integer applicationId;

    private Long userId;

    private Long firmId;

    private LocalDateTime serviceStart;

    private LocalDateTime serviceEnd;

    private Double serviceDuration;

    private Integer beneficiaryCount;

    private String organizerName;

    private String organizerContact;

    private String organizerPhone;

    private String serviceContent;

    private BigDecimal workloadScore;

    private Integer firmAuditStatus;

    private String firmAuditOpinion;

    private Long firmAuditUser;

    private LocalDateTime firmAuditTime;

    private Integer associationAuditStatus;

    private String associationAuditOpinion;

    private Integer associationAuditUser;

    private LocalDateTime associationAuditTime;

    private String recordNo;

    /**
     * 记录备案状态
     */
    private Integer recordStatus;

    /**
     * 记录备案时间
     */
    private LocalDateTime recordTime;

    private String certificateNumber;

    private Long activityCategoryId;

    private Long activityNameId;

    public List<Long> employeeIdList;

    private Long positionId;

    /**
     * 排除草稿状态的记录
     */
    private Boolean excludeDraft;

    private Boolean includeAssociationReviewed;

    private Boolean includeFirmReviewed;

    /**
     * 不使用状态筛选
     */
    private Boolean noStatusFilter;

    private Long currentUserId;

    /**
     * Year and quarter are plain Integers; nothing here checks their ranges.
     */
    private Integer year;

    private Integer quarter;

    /**
     * Kept as a plain string, so this class does no date parsing or format check.
     */
    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    /**
     * 成本报销页只查看标记
     */
    private Boolean costReportViewOnly;
}
