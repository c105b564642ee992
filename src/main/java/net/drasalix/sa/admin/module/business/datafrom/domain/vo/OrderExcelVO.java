/*
 * Export row for standard orders. Its headers match OrderImportForm, with orderJg typed as
 * BigDecimal where the import form keeps it as a string.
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
public class OrderExcelVO {

    @ExcelProperty("订单日期")
    private LocalDateTime orderTime;

    @ExcelProperty("订单编号")
    private String orderNumber;

    @ExcelProperty("产品名称")
    private String orderCp;

    @ExcelProperty("渠道名称")
    private String orderQd;

    @ExcelProperty("销量")
    private Integer orderXl;

    @ExcelProperty("总金额")
    private BigDecimal orderJg;
}
