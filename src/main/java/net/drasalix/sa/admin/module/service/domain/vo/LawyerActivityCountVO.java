/*
 * Carries one lawyer's activity participation statistics: lawyer and firm identity, per-row
 * activity fields, and aggregated counts as a map, a detail list and a total. Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 律师活动参与次数统计VO
 */
@Data
@Schema(description = "律师活动参与次数统计")
public class LawyerActivityCountVO {

    @Schema(description = "律师ID")
    private Long userId;

    @Schema(description = "律师姓名")
    private String lawyerName;

    @Schema(description = "律所ID")
    private Long firmId;

    @Schema(description = "律所名称")
    private String firmName;

    @Schema(description = "执业证号")
    private String certificateNumber;

    /**
     * 活动ID（临时字段，用于接收SQL查询结果）
     */
    @Schema(description = "活动ID（临时字段，用于接收SQL查询结果）")
    private Long activityId;

    /**
     * 活动名称（临时字段，用于接收SQL查询结果）
     */
    @Schema(description = "活动名称（临时字段，用于接收SQL查询结果）")
    private String activityName;

    /**
     * 参与次数（临时字段，用于接收SQL查询结果）
     */
    @Schema(description = "参与次数（临时字段，用于接收SQL查询结果）")
    private Integer count;

    /**
     * Keyed by activity ID. The class does not keep this map, activityList and totalCount in step,
     * so whoever fills them must do so.
     */
    @Schema(description = "活动参与次数统计（key:活动ID，value:参与次数）")
    private Map<Long, Integer> activityCountMap;

    @Schema(description = "活动参与详情列表")
    private List<ActivityParticipationVO> activityList;

    @Schema(description = "总参与次数")
    private Integer totalCount;

    /**
     * Static, so elements can be created without an outer instance; each one pairs one activity
     * with its count.
     */
    @Data
    public static class ActivityParticipationVO {
        @Schema(description = "活动ID")
        private Long activityId;

        @Schema(description = "活动名称")
        private String activityName;

        @Schema(description = "参与次数")
        private Integer count;
    }
}
