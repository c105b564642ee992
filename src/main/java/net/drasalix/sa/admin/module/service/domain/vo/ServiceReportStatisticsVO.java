/*
 * Carries per-firm service reporting statistics, with Swagger schema descriptions for API docs,
 * and Lombok @Data supplies its accessors.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

/**
 * 上报统计信息
 *
 */

@Data
public class ServiceReportStatisticsVO  {

    @Schema(description = "律所id")
    private Long firmId;

    @Schema(description = "律所名称")
    private String firmName;

    @Schema(description = "律师数量")
    private Long lawyerCount;

    @Schema(description = "上报数量")
    private Long reportCount;

    @Schema(description = "已审批")
    private Long approvedCount;

    @Schema(description = "未审批")
    private Long pendingCount;

    /**
     * Only this count starts at zero, and the other fields stay null until set.
     */
    @Schema(description = "拒绝数")
    private Long rejectCount=0L;

    @Schema(description = "总服务时长")
    private Double totalServiceDuration;

}
