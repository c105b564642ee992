/*
 * EasyExcel binds each sheet row to this form by header text. The three cost amounts are read as
 * strings rather than BigDecimal.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 成本表（标准业务）导入
 */
@Data
public class CostImportForm {

    /**
     * No header maps to this field.
     */
    private Long employeeId;

    @ExcelProperty("收入确认月份")
    private LocalDateTime costTime;

    @ExcelProperty("产品名称")
    private String costCp;

    @ExcelProperty("材料成本")
    private String costCl;

    @ExcelProperty("人工成本")
    private String costRg;

    @ExcelProperty("制造费用")
    private String costFy;
}
