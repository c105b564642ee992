/*
 * Plain Lombok data holder that pairs an activity's numeric ID with its name for API responses.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

/**
 * 活动信息VO
 */
@Data
@Schema(description = "活动信息")
public class ActivityVO {

    @Schema(description = "活动ID")
    private Long activityId;

    @Schema(description = "活动名称")
    private String activityName;
}
