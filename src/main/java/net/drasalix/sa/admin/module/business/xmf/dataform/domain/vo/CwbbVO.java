/*
 * Holds one financial report record as a view object: an id, a timestamp, and BigDecimal amounts
 * for balance-sheet totals, income-statement items and cash-flow subtotals, each labelled in the
 * OpenAPI schema by its @Schema description. It has no logic of its own, and values are set and
 * read only through accessors.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so instances
 * are mutable, two records with equal field values compare equal, and any unset field stays null.
 */
@Data
public class CwbbVO {

    @Schema(description = "财务报表id")
    private Long cwbbId;

    @Schema(description = "时间")
    private LocalDateTime cwbbTime;

    /**
     * BigDecimal keeps amounts exact, with no binary floating-point rounding. No scale, sign or
     * range is enforced, so negative values pass through unchanged.
     */
    @Schema(description = "流动资产合计")
    private BigDecimal cwbbLdzchj;

    @Schema(description = "应收票据及应收账款")
    private BigDecimal cwbbYspjjyszk;

    @Schema(description = "存货")
    private BigDecimal cwbbCh;

    @Schema(description = "非流动资产合计")
    private BigDecimal cwbbFldzchj;

    @Schema(description = "应付票据及应付账款")
    private BigDecimal cwbbYfpjjyfzk;

    @Schema(description = "流动负债合计")
    private BigDecimal cwbbLdfzhj;

    @Schema(description = "非流动负债合计")
    private BigDecimal cwbbFldfzhj;

    @Schema(description = "股东权益合计")
    private BigDecimal cwbbGdqyhj;

    /**
     * The fields from here through net profit follow income-statement items.
     */
    @Schema(description = "营业收入")
    private BigDecimal cwbbYysr;

    @Schema(description = "营业成本")
    private BigDecimal cwbbYycb;

    @Schema(description = "销售费用")
    private BigDecimal cwbbXsfy;

    @Schema(description = "管理费用")
    private BigDecimal cwbbGlfy;

    @Schema(description = "财务费用")
    private BigDecimal cwbbCwfy;

    @Schema(description = "研发费用")
    private BigDecimal cwbbYffy;

    @Schema(description = "税金及附加")
    private BigDecimal cwbbSjjfj;

    @Schema(description = "营业利润")
    private BigDecimal cwbbYylr;

    @Schema(description = "净利润")
    private BigDecimal cwbbJlr;

    /**
     * Each cash-flow activity has an inflow subtotal, an outflow subtotal and a net amount.
     * Nothing here checks that net equals inflow minus outflow.
     */
    @Schema(description = "经营活动现金流入小计")
    private BigDecimal cwbbJyhdxjlrxj;

    @Schema(description = "经营活动现金流出小计")
    private BigDecimal cwbbJyhdxjlcxj;

    @Schema(description = "经营活动产生的现金流量净额")
    private BigDecimal cwbbJyhdcsdxjllje;

    @Schema(description = "投资活动现金流入小计")
    private BigDecimal cwbbTzhdxjlrxj;

    @Schema(description = "投资活动现金流出小计")
    private BigDecimal cwbbTzhdxjlcxj;

    @Schema(description = "投资活动产生的现金流量净额")
    private BigDecimal cwbbTzhdcsdxjllje;

    @Schema(description = "筹资活动现金流入小计")
    private BigDecimal cwbbCzhdxjlrxj;

    @Schema(description = "筹资活动现金流出小计")
    private BigDecimal cwbbCzhdxjlcxj;

    @Schema(description = "筹资活动产生的现金流量净额")
    private BigDecimal cwbbCzhdcsdxjllje;

    /**
     * The net increase, opening balance and closing balance are stored as given, and this class
     * neither computes nor cross-checks them.
     */
    @Schema(description = "现金及现金等价物净增加额")
    private BigDecimal cwbbXjjxjdjwjzje;

    @Schema(description = "加：期初现金及现金等价物余额")
    private BigDecimal cwbbQcxjjxjdjwye;

    @Schema(description = "期末现金及现金等价物余额")
    private BigDecimal cwbbQmxjjxjdjwye;
}
