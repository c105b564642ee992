/*
 * Filters for per-lawyer and per-firm statistics and cost. getServiceApplicationsCost gives month
 * priority, then quarter, then the whole year.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 律师/律所服务统计查询表单
 */
@Data
@Schema(description = "律师/律所服务统计查询表单")
public class ServiceLawyerQueryForm {

    @Schema(description = "律所id")
    private Long firmId;

    @Schema(description = "年度，格式：yyyy")
    private Integer year;

    @Schema(description = "季度，1,2,3,4")
    private Integer quarter;

    @Schema(description = "月份，1-12")
    private Integer month;

    /**
     * The export methods overwrite these two fields with the range of the requested year.
     */
    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;
}
