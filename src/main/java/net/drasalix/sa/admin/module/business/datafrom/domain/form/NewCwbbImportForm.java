/*
 * Holds one row of an imported financial report spreadsheet. EasyExcel binds each field marked
 * with @ExcelProperty to the column whose header text matches the given Chinese label, and
 * MyBatis-Plus maps the class to table t_cwbb. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString that both libraries and callers use. The row covers balance-sheet,
 * income-statement and cash-flow items. Every amount is a BigDecimal, so decimal values keep their
 * exact scale rather than picking up binary floating-point rounding. The report date is a
 * LocalDateTime.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * <p>
 *  新版财务报表导入bean
 * </p>
 */
@Data
@TableName("t_cwbb")
public class NewCwbbImportForm {

    private Long userId;

    /**
     * 时间（报表日期）
     */
    @ExcelProperty("时间")
    private LocalDateTime ncwbbTime;

    /**
     * 流动资产
     */
    @ExcelProperty("流动资产")
    private BigDecimal ldzczj;

    /**
     * 应收账款
     */
    @ExcelProperty("应收账款")
    private BigDecimal yszk;

    /**
     * 存货
     */
    @ExcelProperty("存货")
    private BigDecimal ch;

    /**
     * 非流动资产
     */
    @ExcelProperty("非流动资产")
    private BigDecimal fldzczj;

    /**
     * 应付账款
     */
    @ExcelProperty("应付账款")
    private BigDecimal yfzk;

    /**
     * 流动负债
     */
    @ExcelProperty("流动负债")
    private BigDecimal ldzcfzzj;

    /**
     * 非流动负债
     */
    @ExcelProperty("非流动负债")
    private BigDecimal fldfz;

    /**
     * 所有者权益
     */
    @ExcelProperty("所有者权益")
    private BigDecimal syzqy;


    /**
     * 营业收入
     */
    @ExcelProperty("营业收入")
    private BigDecimal yysr;

    /**
     * 营业成本
     */
    @ExcelProperty("营业成本")
    private BigDecimal yycb;

    /**
     * 销售费用
     */
    @ExcelProperty("销售费用")
    private BigDecimal xsfy;

    /**
     * 管理费用
     */
    @ExcelProperty("管理费用")
    private BigDecimal glfy;

    /**
     * 财务费用
     */
    @ExcelProperty("财务费用")
    private BigDecimal cwfy;

    /**
     * 研发费用
     */
    @ExcelProperty("研发费用")
    private BigDecimal yffy;

    /**
     * 营业税金及附加
     */
    @ExcelProperty("营业税金及附加")
    private BigDecimal yysjjfj;

    /**
     * 营业利润
     */
    @ExcelProperty("营业利润")
    private BigDecimal yylr;

    /**
     * 净利润
     */
    @ExcelProperty("净利润")
    private BigDecimal jlr;

    /**
     * 经营活动现金流入
     */
    @ExcelProperty("经营活动现金流入")
    private BigDecimal jyhdxjlr;

    /**
     * 经营活动现金流出
     */
    @ExcelProperty("经营活动现金流出")
    private BigDecimal jyhdxjlc;

    /**
     * 投资活动现金流入
     */
    @ExcelProperty("投资活动现金流入")
    private BigDecimal tzhdxjlr;

    /**
     * 投资活动现金流出
     */
    @ExcelProperty("投资活动现金流出")
    private BigDecimal tzhdxjlc;

    /**
     * 筹资活动现金流入
     */
    @ExcelProperty("筹资活动现金流入")
    private BigDecimal czhdxjlr;

    /**
     * 筹资活动现金流出
     */
    @ExcelProperty("筹资活动现金流出")
    private BigDecimal czhdxjlc;

    /**
     * 现金及现金等价物净增加额
     */
    @ExcelProperty("现金及现金等价物净增加额")
    private BigDecimal xjjxjdjwjzje;

    /**
     * 加:期初现金及现金等价物余额
     */
    @ExcelProperty("加:期初现金及现金等价物余额")
    private BigDecimal jcqxjjxjdjwye;

    /**
     * 期末现金及现金等价物余额
     */
    @ExcelProperty("期末现金及现金等价物余额")
    private BigDecimal qmxjjxjdjwye;

}
