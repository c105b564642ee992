/*
 * Body for saving or submitting a service application. A null applicationId inserts a new row and
 * a present one updates the stored row. The record-number uniqueness rule applies only when
 * serviceType is TIME.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 服务申报记录新增表单
 **/
@Data
public class ServiceApplicationsAddForm {
    @Schema(description = "申报ID（为空时新增）")
    private Long applicationId;

    @Schema(description = "申报律师")
    private Long userId;

    @Schema(description = "律所")
    private Long firmId;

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

    @Schema(description = "职业证号")
    private String certificateNumber;

    @Schema(description = "活动类别")
    private Long activityCategoryId;

    @Schema(description = "活动名称")
    private Long activityNameId;

    @Schema(description = "附件id集合")
    private String attachmentIds;

    private Long positionId;

    private BigDecimal workloadScore;

    /**
     * Checked for uniqueness across applications when serviceType is TIME. On submit, a blank
     * value skips the check.
     */
    private String recordNo;

    /**
     * The service compares this with the literal TIME. Any other value, null included, skips the
     * record-number rule.
     */
    private String serviceType;

}
