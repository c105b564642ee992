/*
 * Has the same fields as LawyerStatisticsQueryForm. getQueryForm copies it into that form with
 * Hutool, then fills the time range from year and quarter and falls back to the current year.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 律师统计查询表单（列表）
 */
@Data
@Schema(description = "律师统计查询表单（列表）")
public class LawyerStatisticsQueryFormList {

    @Schema(description = "季度，1,2,3,4")
    private Integer quarter;

    @Schema(description = "年度，格式：yyyy")
    private Integer year;

    @Schema(description = "律师姓名")
    private String lawyerName;

    @Schema(description = "律所名称")
    private String firmName;

    @Schema(description = "律所id")
    private Long firmId;

    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    private Long userId;
}
