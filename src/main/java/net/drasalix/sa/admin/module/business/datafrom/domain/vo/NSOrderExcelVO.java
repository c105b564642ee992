/*
 * Export row for non-standard orders. Its headers match NSOrderImportForm, so an exported file has
 * the import's column names, and the amounts are BigDecimal where the import form reads strings.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NSOrderExcelVO {

    @ExcelProperty("订单日期")
    private LocalDateTime nsorderSignTime;

    @ExcelProperty("订单编号")
    private String nsorderNumber;

    @ExcelProperty("客户名称")
    private String nsorderKhmc;

    @ExcelProperty("渠道名称")
    private String nsorderQdmc;

    @ExcelProperty("订单金额")
    private BigDecimal nsorderDdje;

    @ExcelProperty("收入确认日期")
    private LocalDateTime nsorderIncomeTime;

    @ExcelProperty("收入金额")
    private BigDecimal nsorderSre;

    @ExcelProperty("回款日期")
    private LocalDateTime nsorderHkTime;

    @ExcelProperty("回款金额")
    private BigDecimal nsorderHke;
}
