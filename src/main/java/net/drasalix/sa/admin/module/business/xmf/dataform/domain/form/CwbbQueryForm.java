/*
 * Carries the parameters of a paged query: it inherits the paging fields from PageParam and adds a
 * user id, a timestamp, a set of BigDecimal financial-statement amounts, each described by its
 * Schema annotation, and a free-text search word. No logic runs here, since Lombok generates the
 * accessors. Swagger reads the Schema descriptions for the API documentation, and Hibernate
 * Validator applies the length rule on the search word when the form is validated. Each field may
 * be null, so a caller can send only the values it needs.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.form;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

import net.drasalix.sa.base.common.domain.PageParam;

import org.hibernate.validator.constraints.Length;

@Data
public class CwbbQueryForm extends PageParam {
    /**
     * 用户id
     */
    @Schema(description = "用户id")
    private Long userId;

    /**
     * 时间
     */
    @Schema(description = "时间")
    private LocalDateTime cwbbTime;

    /**
     * 流动资产合计
     */
    @Schema(description = "流动资产合计")
    private BigDecimal cwbbLdzchj;

    /**
     * 应收票据及应收账款
     */
    @Schema(description = "应收票据及应收账款")
    private BigDecimal cwbbYspjjyszk;

    /**
     * 存货
     */
    @Schema(description = "存货")
    private BigDecimal cwbbCh;

    /**
     * 非流动资产合计
     */
    @Schema(description = "非流动资产合计")
    private BigDecimal cwbbFldzchj;

    /**
     * 应付票据及应付账款
     */
    @Schema(description = "应付票据及应付账款")
    private BigDecimal cwbbYspjjyfzk;

    /**
     * 流动负债合计
     */
    @Schema(description = "流动负债合计")
    private BigDecimal cwbbLdfzhj;

    /**
     * 非流动负债合计
     */
    @Schema(description = "非流动负债合计")
    private BigDecimal cwbbFldfzhj;

    /**
     * 股东权益合计
     */
    @Schema(description = "股东权益合计")
    private BigDecimal cwbbGdqyhj;

    /**
     * 营业收入
     */
    @Schema(description = "营业收入")
    private BigDecimal cwbbYysr;

    /**
     * 营业成本
     */
    @Schema(description = "营业成本")
    private BigDecimal cwbbYycb;

    /**
     * 销售费用
     */
    @Schema(description = "销售费用")
    private BigDecimal cwbbXsfy;

    /**
     * 管理费用
     */
    @Schema(description = "管理费用")
    private BigDecimal cwbbGlfy;

    /**
     * 财务费用
     */
    @Schema(description = "财务费用")
    private BigDecimal cwbbCwfy;

    /**
     * 研发费用
     */
    @Schema(description = "研发费用")
    private BigDecimal cwbbYffy;

    /**
     * 营业税金及附加
     */
    @Schema(description = "营业税金及附加")
    private BigDecimal cwbbSjjfj;

    /**
     * 营业利润
     */
    @Schema(description = "营业利润")
    private BigDecimal cwbbYylr;

    /**
     * 净利润
     */
    @Schema(description = "净利润")
    private BigDecimal cwbbJlr;

    /**
     * 经营活动现金流入
     */
    @Schema(description = "经营活动现金流入")
    private BigDecimal cwbbJyhdxjlr;

    /**
     * 经营活动现金流出
     */
    @Schema(description = "经营活动现金流出")
    private BigDecimal cwbbJyhdxjlc;

    /**
     * 经营活动产生的现金流量净额
     */
    @Schema(description = "经营活动产生的现金流量净额")
    private BigDecimal cwbbJyhdcsdxjllje;

    /**
     * 投资活动现金流入
     */
    @Schema(description = "投资活动现金流入")
    private BigDecimal cwbbTzhdxjlr;

    /**
     * 投资活动现金流出
     */
    @Schema(description = "投资活动现金流出")
    private BigDecimal cwbbTzhdxjlc;


    /**
     * 投资活动产生的现金流量净额
     */
    @Schema(description = "投资活动产生的现金流量净额")
    private BigDecimal cwbbTzhdcsdxjllje;

    /**
     * 筹资活动现金流入
     */
    @Schema(description = "筹资活动现金流入")
    private BigDecimal cwbbCzhdxjlr;

    /**
     * 筹资活动现金流出
     */
    @Schema(description = "筹资活动现金流出")
    private BigDecimal cwbbCzhdxjlc;

    /**
     * 筹资活动产生的现金流量净额
     */
    @Schema(description = "筹资活动产生的现金流量净额")
    private BigDecimal cwbbCzhdcsdxjllje;

    /**
     * 现金及现金等价物净增加额
     */
    @Schema(description = "现金及现金等价物净增加额")
    private BigDecimal cwbbXjjxjdjwjzje;

    /**
     * 加：期初现金及现金等价物余额
     */
    @Schema(description = "加：期初现金及现金等价物余额")
    private BigDecimal cwbbQcxjjxjdjwye;


    /**
     * 期末现金及现金等价物余额
     */
    @Schema(description = "期末现金及现金等价物余额")
    private BigDecimal cwbbQmxjjxjdjwye;

    /**
     * 搜索词
     */
    @Schema(description = "搜索词")
    @Length(max = 30, message = "搜索词最多30字符")
    private String searchWord;
}
