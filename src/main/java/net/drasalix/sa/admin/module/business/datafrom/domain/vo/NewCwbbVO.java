/*
 * Holds one financial-statement row as a view object: a Long id, a LocalDateTime timestamp and
 * twenty-six BigDecimal amounts covering balance-sheet, income and cash-flow items. Lombok @Data
 * generates the accessors, equals, hashCode and toString, and the Swagger @Schema descriptions
 * label each field in the generated API documentation.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class NewCwbbVO {

    @Schema(description = "财务报表id")
    private Long ncwbbId;

    /**
     * LocalDateTime carries no time zone or offset.
     */
    @Schema(description = "时间")
    private LocalDateTime ncwbbTime;

    /**
     * Every amount uses BigDecimal, so decimal values stay exact, and each field stays null until
     * it is set.
     */
    @Schema(description = "流动资产")
    private BigDecimal ncwbbLdzczj;

    @Schema(description = "应收账款")
    private BigDecimal ncwbbYszk;

    @Schema(description = "存货")
    private BigDecimal ncwbbCh;

    @Schema(description = "非流动资产")
    private BigDecimal ncwbbFldzczj;

    @Schema(description = "应付账款")
    private BigDecimal ncwbbYfzk;

    @Schema(description = "流动资产负债")
    private BigDecimal ncwbbLdzcfzzj;

    @Schema(description = "非流动负债")
    private BigDecimal ncwbbFldfz;

    @Schema(description = "所有者权益")
    private BigDecimal ncwbbSyzqy;

    @Schema(description = "营业收入")
    private BigDecimal ncwbbYysr;

    @Schema(description = "营业成本")
    private BigDecimal ncwbbYycb;

    @Schema(description = "销售费用")
    private BigDecimal ncwbbXsfy;

    @Schema(description = "管理费用")
    private BigDecimal ncwbbGlfy;

    @Schema(description = "财务费用")
    private BigDecimal ncwbbCwfy;

    @Schema(description = "研发费用")
    private BigDecimal ncwbbYffy;

    @Schema(description = "营业税金及附加")
    private BigDecimal ncwbbYysjjfj;

    @Schema(description = "营业利润")
    private BigDecimal ncwbbYylr;

    @Schema(description = "净利润")
    private BigDecimal ncwbbJlr;

    /**
     * Inflow and outflow are stored separately, and no net figure is derived from them here.
     */
    @Schema(description = "经营活动现金流入")
    private BigDecimal ncwbbJyhdxjlr;

    @Schema(description = "经营活动现金流出")
    private BigDecimal ncwbbJyhdxjlc;

    @Schema(description = "投资活动现金流入")
    private BigDecimal ncwbbTzhdxjlr;

    @Schema(description = "投资活动现金流出")
    private BigDecimal ncwbbTzhdxjlc;

    @Schema(description = "筹资活动现金流入")
    private BigDecimal ncwbbCzhdxjlr;

    @Schema(description = "筹资活动现金流出")
    private BigDecimal ncwbbCzhdxjlc;

    @Schema(description = "现金及现金等价物净增加额")
    private BigDecimal ncwbbXjjxjdjwjzje;

    @Schema(description = "加：初期现金及现金等价物余额")
    private BigDecimal ncwbbJcqxjjxjdjwye;

    /**
     * Nothing in the class checks that the opening balance plus the net increase equals this
     * closing balance.
     */
    @Schema(description = "期末现金及现金等价物余额")
    private BigDecimal ncwbbQmxjjxjdjwye;

}
