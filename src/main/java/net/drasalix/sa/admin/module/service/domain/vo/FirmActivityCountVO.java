/*
 * Holds activity participation statistics for one firm. activityId, activityName and count take
 * one flat query row, while activityCountMap, totalCount, lawyerList and activityList carry the
 * grouped result. Nothing in this class fills one from the other.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 律所活动参与次数统计VO
 */
@Data
@Schema(description = "律所活动参与次数统计")
public class FirmActivityCountVO {

    @Schema(description = "律所ID")
    private Long firmId;

    @Schema(description = "律所名称")
    private String firmName;

    @Schema(description = "活动ID（临时字段，用于接收SQL查询结果）")
    private Long activityId;

    @Schema(description = "活动名称（临时字段，用于接收SQL查询结果）")
    private String activityName;

    @Schema(description = "参与次数（临时字段，用于接收SQL查询结果）")
    private Integer count;

    /**
     * totalCount is a separate field, and nothing in this class keeps it equal to the sum of these
     * values.
     */
    @Schema(description = "活动参与次数统计（key:活动ID，value:参与次数）")
    private Map<Long, Integer> activityCountMap;

    @Schema(description = "总参与次数")
    private Integer totalCount;

    @Schema(description = "下属律师参与统计列表")
    private List<LawyerActivityCountVO> lawyerList;

    @Schema(description = "活动参与详情列表")
    private List<ActivityParticipationVO> activityList;

    /**
     * 活动参与详情VO
     */
    @Data
    public static class ActivityParticipationVO {
        /**
         * Mirrors the flat row fields as a nested item for activityList.
         */
        @Schema(description = "活动ID")
        private Long activityId;

        @Schema(description = "活动名称")
        private String activityName;

        @Schema(description = "参与次数")
        private Integer count;
    }
}
