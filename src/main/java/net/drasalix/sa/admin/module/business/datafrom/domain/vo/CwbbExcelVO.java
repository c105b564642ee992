/*
 * Export row for the financial report, with the same header texts as CwbbImportForm, so a file
 * written from it carries exactly the header row the import checks. It has no userId, so rows of
 * different users cannot be told apart once exported.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CwbbExcelVO {

    @ExcelProperty("资产负债表")
    private String cwbbXm;

    @ExcelProperty("2022/12/31")
    private BigDecimal time20221231;

    @ExcelProperty("2023/3/31")
    private BigDecimal time20230331;

    @ExcelProperty("2023/6/30")
    private BigDecimal time20230630;

    @ExcelProperty("2023/9/30")
    private BigDecimal time20230930;

    @ExcelProperty("2023/12/31")
    private BigDecimal time20231231;

    @ExcelProperty("2024/3/31")
    private BigDecimal time20240331;

    @ExcelProperty("2024/6/30")
    private BigDecimal time20240630;

    @ExcelProperty("2024/9/30")
    private BigDecimal time20240930;

    @ExcelProperty("2024/12/31")
    private BigDecimal time20241231;

    @ExcelProperty("2025/3/31")
    private BigDecimal time20250331;
}
