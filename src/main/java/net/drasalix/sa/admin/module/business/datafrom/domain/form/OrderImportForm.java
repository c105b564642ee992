/*
 * Sheet row for standard orders. OrderDao.insertBatch reads its fields directly, including userId,
 * which has no header, and the amount orderJg, which is a string.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 订单表（标准业务）导入
 */
@Data
public class OrderImportForm {

    private Long userId;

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
    private String orderJg;
}
