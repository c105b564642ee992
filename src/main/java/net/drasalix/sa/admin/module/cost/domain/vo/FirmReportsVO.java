/*
 * Holds one firm's cost report record: identifiers for the record, firm and declaring user, the
 * reporting period, declared money amounts, ratios and reviewed figures. BigDecimal keeps the
 * amounts and ratios as exact decimals rather than binary floating-point approximations. Declared
 * public-welfare cost and cost-income ratio sit beside their audited counterparts, so submitted
 * and reviewed figures can be compared. Fields without @Schema, such as firmId, userId and
 * declareMonth, get no description in the generated OpenAPI documentation.
 */
package net.drasalix.sa.admin.module.cost.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class FirmReportsVO {

    /**
     * 主键ID，唯一标识每条记录
     */
    @Schema(description = "主键ID，唯一标识每条记录")
    private Long id;

    /**
     * 律所 id
     */
    private Long firmId;

    /**
     * 律师事务所
     */
    @Schema(description = "律师事务所")
    private String firmName;

    /**
     * 申报人ID
     */
    private String userId;

    /**
     * 申报人
     */
    @Schema(description = "申报人")
    private String userName;

    /**
     * 报表所属年份
     */
    @Schema(description = "报表所属年份")
    private Integer declareYear;

    /**
     * 报表所属月份
     */
    private Integer declareMonth;

    /**
     * 报表所属季度
     */
    @Schema(description = "报表所属季度")
    private String declareQuarter;

    /**
     * 营业收入（单位：万元）
     */
    @Schema(description = "营业收入（单位：万元）")
    private BigDecimal revenue;

    /**
     * 总成本支出（单位：万元）
     */
    @Schema(description = "总成本支出（单位：万元）")
    private BigDecimal totalCost;

    /**
     * 公益成本支出（单位：万元）
     */
    @Schema(description = "公益成本支出（单位：万元）")
    private BigDecimal publicWelfareCost;

    /**
     * 成本收入比（%），计算公式：总成本/收入×100%
     */
    @Schema(description = "成本收入比（%），计算公式：总成本/收入×100%")
    private BigDecimal costIncomeRatio;

    /**
     * 审核后实际公益成本支出（单位：万元）
     */
    @Schema(description = "审核后实际公益成本支出（单位：万元）")
    private BigDecimal actualPublicWelfareCost;

    /**
     * 实际成本收入比（%）
     */
    @Schema(description = "实际成本收入比（%）")
    private BigDecimal actualCostIncomeRatio;

    /**
     * 审批状态
     */
    @Schema(description = "审批状态（存储当前审批人姓名，-表示待审批）")
    private Integer approvalStatus;

    /**
     * 报表提交时间
     */
    @Schema(description = "报表提交时间")
    private LocalDateTime submissionTime;

    /**
     * 最终审批人姓名
     */
    @Schema(description = "最终审批人姓名（预留字段，当前数据为空）")
    private String approverName;


}
