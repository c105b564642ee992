/*
 * Export row for customer-level costs. Its headers match NCostImportForm, with the amounts typed
 * as BigDecimal instead of strings.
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
public class NCostExcelVO {

    @ExcelProperty("收入确认月份")
    private LocalDateTime costTime;

    @ExcelProperty("客户名称")
    private String ncostKh;

    @ExcelProperty("材料成本")
    private BigDecimal costCl;

    @ExcelProperty("人工成本")
    private BigDecimal costRg;

    @ExcelProperty("制造费用")
    private BigDecimal costFy;
}
