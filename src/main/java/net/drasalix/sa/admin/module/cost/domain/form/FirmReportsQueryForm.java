/*
 * Holds optional filters for listing tax declarations. It extends PageParam, and Lombok @Data
 * supplies the accessors.
 */
package net.drasalix.sa.admin.module.cost.domain.form;

import java.time.LocalDateTime;

import lombok.Data;

import net.drasalix.sa.base.common.domain.PageParam;

/**
 * 税务申报查询表单
 *
 */
@Data
public class FirmReportsQueryForm extends PageParam {

    private Integer firmId;

    private Long userId;

    private Integer declareYear;

    private String declareQuarter;

    private Integer declareMonth;

    private Integer approvalStatus;

    private LocalDateTime submissionTime;

    /**
     * This is a Boolean wrapper, so it can be left null as well as set to true or false.
     */
    private Boolean includeSubmitted;
}
