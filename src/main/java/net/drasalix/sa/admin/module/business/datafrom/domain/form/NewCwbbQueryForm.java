/*
 * Carries the parameters of a paged search over financial statement records. Paging settings come
 * from PageParam. The fields below hold a user id, a period string, balance sheet, income and cash
 * flow amounts, and a free-text search word. Every field is a reference type, so each one can be
 * left null.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;

import net.drasalix.sa.base.common.domain.PageParam;

import org.hibernate.validator.constraints.Length;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for the fields declared
 * here.
 */
@Data
public class NewCwbbQueryForm extends PageParam {


    @Schema(description = "用户id")
    private Long userId;
    /**
     * The period is a plain String, so its date format is not checked on binding.
     */
    @Schema(description = "时间")
    private String ncwbbTime;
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
    @Schema(description = "净利润")
    private BigDecimal ncwbbJlr;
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
    /**
     * The opening cash balance is labelled as an added term, in cash flow statement order.
     */
    @Schema(description = "加：初期现金及现金等价物余额")
    private BigDecimal ncwbbJcqxjjxjdjwye;
    @Schema(description = "期末现金及现金等价物余额")
    private BigDecimal ncwbbQmxjjxjdjwye;

    /**
     * When the form is validated, a search word over 30 characters is rejected with this message,
     * while null passes.
     */
    @Schema(description = "搜索词")
    @Length(max = 30, message = "搜索词最多30字符")
    private String searchWord;

}
