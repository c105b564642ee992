/*
 * Sheet row for non-standard orders, bound by header text. The three dates are read as
 * LocalDateTime and the three amounts as strings, while userId has no header of its own.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 订单表（非标业务）导入
 */
@Data
public class NSOrderImportForm {

    private Long userId;

    @ExcelProperty("订单日期")
    private LocalDateTime nsorderSignTime;

    @ExcelProperty("订单编号")
    private String nsorderNumber;

    @ExcelProperty("客户名称")
    private String nsorderKhmc;

    @ExcelProperty("渠道名称")
    private String nsorderQdmc;

    @ExcelProperty("订单金额")
    private String nsorderDdje;

    @ExcelProperty("收入确认日期")
    private LocalDateTime nsorderIncomeTime;

    @ExcelProperty("收入金额")
    private String nsorderSre;

    @ExcelProperty("回款日期")
    private LocalDateTime nsorderHkTime;

    @ExcelProperty("回款金额")
    private String nsorderHke;
}
