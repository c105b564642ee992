/*
 * Defines one row of a financial-statement spreadsheet read through EasyExcel, with each annotated
 * field bound to the column whose header text matches its @ExcelProperty value. Lombok's @Data
 * generates the accessors, equals, hashCode and toString the reader and later code use. Every
 * amount is a BigDecimal, so cell values keep their decimal digits without floating-point
 * rounding.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Excel导入表单
 */
@Data
public class CwbbImportForm {

    private Long userId;

    /**
     * Typed as LocalDateTime, so this column's cells must convert to a date-time value.
     */
    @ExcelProperty("时间")
    private LocalDateTime cwbbTime;

    @ExcelProperty("流动资产合计")
    private BigDecimal ldzchj;

    @ExcelProperty("应收账款")
    private BigDecimal yspjjyszk;

    @ExcelProperty("存货")
    private BigDecimal ch;

    @ExcelProperty("非流动资产")
    private BigDecimal fldzchj;

    @ExcelProperty("应付票据及应付账款")
    private BigDecimal yfpjjyfzk;

    @ExcelProperty("流动负债合计")
    private BigDecimal ldfzhj;

    @ExcelProperty("非流动负债合计")
    private BigDecimal fldfzhj;

    @ExcelProperty("股东权益合计")
    private BigDecimal gdqyhj;

    @ExcelProperty("营业收入")
    private BigDecimal yysr;

    @ExcelProperty("营业成本")
    private BigDecimal yycb;

    @ExcelProperty("销售费用")
    private BigDecimal xsfy;

    @ExcelProperty("管理费用")
    private BigDecimal glfy;

    @ExcelProperty("财务费用")
    private BigDecimal cwfy;

    @ExcelProperty("研发费用")
    private BigDecimal yffy;

    @ExcelProperty("税金及附加")
    private BigDecimal sjjfj;

    @ExcelProperty("营业利润")
    private BigDecimal yylr;

    @ExcelProperty("净利润")
    private BigDecimal jlr;

    @ExcelProperty("经营活动现金流入小计")
    private BigDecimal jyhdxjlrxj;

    @ExcelProperty("经营活动现金流出小计")
    private BigDecimal jyhdxjlcxj;

    @ExcelProperty("经营活动产生的现金流量净额")
    private BigDecimal jyhdcsdxjllje;

    @ExcelProperty("投资活动现金流入小计")
    private BigDecimal tzhdxjlrxj;

    @ExcelProperty("投资活动现金流出小计")
    private BigDecimal tzhdxjlcxj;

    @ExcelProperty("投资活动产生的现金流量净额")
    private BigDecimal tzhdcsdxjllje;

    @ExcelProperty("筹资活动现金流入小计")
    private BigDecimal czhdxjlrxj;

    @ExcelProperty("筹资活动现金流出小计")
    private BigDecimal czhdxjlcxj;

    @ExcelProperty("筹资活动产生的现金流量净额")
    private BigDecimal czhdcsdxjllje;

    @ExcelProperty("现金及现金等价物净增加额")
    private BigDecimal xjjxjdjwjzje;

    /**
     * The header text includes the "加:" prefix, and a sheet whose column lacks it will not match
     * this field.
     */
    @ExcelProperty("加:期初现金及现金等价物余额")
    private BigDecimal qcxjjxjdjwye;

    @ExcelProperty("期末现金及现金等价物余额")
    private BigDecimal qmxjjxjdjwye;
}
