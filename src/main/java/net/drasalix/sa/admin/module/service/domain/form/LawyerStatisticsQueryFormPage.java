/*
 * Query parameters for a paged lawyer statistics search that extends PageParam. Lombok generates
 * the accessors, and its equals and hashCode also include PageParam's fields. Year, quarter,
 * lawyer, firm and a start–end time range narrow the search.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.drasalix.sa.base.common.domain.PageParam;

/**
 * 律师统计查询表单（分页）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Schema(description = "律师统计查询表单（分页）")
public class LawyerStatisticsQueryFormPage extends PageParam {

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

    /**
     * The start and end times are plain strings, and nothing here parses or checks their format.
     */
    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    private Long userId;
}
