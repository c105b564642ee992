/*
 * Holds one row of a financial statement spreadsheet read or written with EasyExcel. Each row is a
 * date plus BigDecimal figures from the balance sheet, income statement and cash flow sections,
 * and each field is bound to a column by its header text.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Lombok supplies getters, setters, equals/hashCode, toString, a builder and both constructors.
 * EasyExcel uses the no-argument constructor to create a row before it fills the fields.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NewCwbbExcelVO {
    /**
     * EasyExcel matches columns by header name, so each value string must equal the sheet's header
     * cell character for character.
     */
    @ExcelProperty(value = "日期")
    private LocalDateTime ncwbbTime; // 日期

    /**
     * Amounts use BigDecimal so monetary values keep their exact decimal digits, and an empty cell
     * leaves the field null.
     */
    @ExcelProperty(value = "流动资产")
    private BigDecimal ldzczj; // 流动资产(总计)
    @ExcelProperty(value = "应收账款")
    private BigDecimal yszk; // 应收账款
    @ExcelProperty(value = "存货")
    private BigDecimal ch; // 存货
    @ExcelProperty(value = "非流动资产")
    private BigDecimal fldzczj; // 非流动资产合计
    @ExcelProperty(value = "应付账款")
    private BigDecimal yfzk; // 应付账款
    @ExcelProperty(value = "流动资产负债")
    private BigDecimal ldzcfzzj; // 流动负债合计
    @ExcelProperty(value = "非流动负债")
    private BigDecimal fldfz; // 非流动负债合计
    @ExcelProperty(value = "所有者权益")
    private BigDecimal syzqy; // 所有者权益(或股东权益)合计
    @ExcelProperty(value = "营业收入")
    private BigDecimal yysr; // 一、营业总收入
    @ExcelProperty(value = "营业成本")
    private BigDecimal yycb; // 二、营业总成本
    @ExcelProperty(value = "销售费用")
    private BigDecimal xsfy; // 销售费用
    @ExcelProperty(value = "管理费用")
    private BigDecimal glfy; // 管理费用
    @ExcelProperty(value = "财务费用")
    private BigDecimal cwfy; // 财务费用
    @ExcelProperty(value = "净利润")
    private BigDecimal jlr; // 四、净利润
    /**
     * Cash flows are kept as separate inflow and outflow subtotals for each activity with no net
     * amount, so a net flow is derived from the pair; for example, an inflow of 500 and an outflow
     * of 320 give 180.
     */
    @ExcelProperty(value = "经营活动现金流入")
    private BigDecimal jyhdxjlr; // 经营活动现金流入小计
    @ExcelProperty(value = "经营活动现金流出")
    private BigDecimal jyhdxjlc; // 经营活动现金流出小计
    @ExcelProperty(value = "投资活动现金流入")
    private BigDecimal tzhdxjlr; // 投资活动现金流入小计
    @ExcelProperty(value = "投资活动现金流出")
    private BigDecimal tzhdxjlc; // 投资活动现金流出小计
    @ExcelProperty(value = "筹资活动现金流入")
    private BigDecimal czhdxjlr; // 筹资活动现金流入小计
    @ExcelProperty(value = "筹资活动现金流出")
    private BigDecimal czhdxjlc; // 筹资活动现金流出小计
    /**
     * Both the opening and closing cash balances are read from the sheet rather than computed from
     * the flows above.
     */
    @ExcelProperty(value = "加：初期现金及现金等价物余额")
    private BigDecimal jcqxjjxjdjwye; // 加：期初现金及现金等价物余额
    @ExcelProperty(value = "期末现金及现金等价物余额")
    private BigDecimal qmxjjxjdjwye; // 六、期末现金及现金等价物余额
}
