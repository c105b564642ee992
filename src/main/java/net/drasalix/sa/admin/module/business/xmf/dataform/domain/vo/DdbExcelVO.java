/*
 * Maps one order row to spreadsheet columns for EasyExcel, with each field bound to its column by
 * the header text in @ExcelProperty. The three date fields share one day-level pattern, and the
 * quantity and money fields are BigDecimal.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DdbExcelVO {

    /**
     * The pattern has no time part, so written cells show only the day.
     */
    @ExcelProperty("订单日期")
    @DateTimeFormat("yyyy年MM月dd日")
    private LocalDateTime ddbDdrq;
    @ExcelProperty("订单编号")
    private String ddbDdbh;
    @ExcelProperty("客户名称")
    private String ddbKhmc;
    @ExcelProperty("产品名称")
    private String ddbCpmc;
    @ExcelProperty("渠道名称")
    private String ddbQdmc;
    /**
     * BigDecimal keeps the amounts and costs without binary floating-point rounding.
     */
    @ExcelProperty("产品销量")
    private BigDecimal ddbCpxl;
    @ExcelProperty("产品销售额")
    private BigDecimal ddbCpxse;
    @ExcelProperty("收入确认日期")
    @DateTimeFormat("yyyy年MM月dd日")
    private LocalDateTime ddbSrqrrq;
    @ExcelProperty("收入确认金额")
    private BigDecimal ddbSrqrje;
    @ExcelProperty("材料成本")
    private BigDecimal ddbClcb;
    @ExcelProperty("人工成本")
    private BigDecimal ddbRgcb;
    @ExcelProperty("制造费用")
    private BigDecimal ddbZzfy;
    @ExcelProperty("回款日期")
    @DateTimeFormat("yyyy年MM月dd日")
    private LocalDateTime ddbHkrq;
    @ExcelProperty("回款金额")
    private BigDecimal ddbHkje;

}
