/*
 * Read model of a penalty record. It carries every entity field except updateTime, so a list can
 * show when each record was created.
 */
package net.drasalix.sa.admin.module.penalty.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 处罚人
 */
@Data
public class PenaltyLawyerVO {

    private Integer id;

    @Schema(description = "律师姓名")
    private String lawyerName;

    @Schema(description = "执业证号")
    private String licenseNo;

    @Schema(description = "律所名称")
    private String departmentName;

    @Schema(description = "处分内容")
    private String penaltyContent;

    @Schema(description = "处分日期")
    private LocalDate penaltyDate;

    private LocalDateTime createTime;
}
