/*
 * Holds one lawyer's identity and firm fields with quarterly and annual service duration and cost
 * totals, plus that lawyer's service records; @Data generates the accessors.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerImportForm;

/**
 * 律师统计信息
 */
@Data
@Schema(description = "律师统计信息")
public class LawyerStatisticsVO {

    /**
     * This is the only field here without a Schema annotation, so the OpenAPI docs show no
     * description for it.
     */
    private Long userId;

    @Schema(description = "执业律师姓名")
    private String lawyerName;

    @Schema(description = "律所id")
    private Long firmId;

    @Schema(description = "律所名称")
    private String firmName;

    @Schema(description = "执业证号")
    private String certificateNumber;

    /**
     * Durations are Double and costs are BigDecimal, so cost totals keep exact decimals while
     * durations may carry floating-point rounding.
     */
    @Schema(description = "季度累计服务时长")
    private Double quarterlyServiceDuration;

    @Schema(description = "季度累计服务成本")
    private BigDecimal quarterlyServiceCost;

    @Schema(description = "年度累计服务时长")
    private Double annualServiceDuration;

    @Schema(description = "年度累计服务成本")
    private BigDecimal annualServiceCost;

    @Schema(description = "律师服务信息列表")
    private List<ServiceLawyerImportForm> lawyerServiceVOList;
}
