/*
 * Holds one row of an order import: header annotations bind each business column by its Chinese
 * header text as a String, Lombok @Data supplies accessors, and @TableName ties the class to
 * t_notnorm_order. Each date column has a LocalDateTime companion.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 订单表 导入表单
 */
@Data
@TableName("t_notnorm_order")
public class DdbImportForm {

    // ==================== 系统字段 ====================

    @Schema(description = "用户ID")
    private Long userId;

    // ==================== 业务数据字段 ====================

    @ExcelProperty("订单日期")
    private String ddbDdrq;
    
    private LocalDateTime ddbDdrqDateTime;

    @ExcelProperty("订单编号")
    private String ddbDdbh;

    @ExcelProperty("客户名称")
    private String ddbKhmc;

    @ExcelProperty("产品名称")
    private String ddbCpmc;

    @ExcelProperty("渠道名称")
    private String ddbQdmc;

    /**
     * Quantities and amounts stay raw text, so any number parsing happens outside this form.
     */
    @ExcelProperty("产品销量")
    private String ddbCpxl;

    @ExcelProperty("产品销售额")
    private String ddbCpxse;

    @ExcelProperty("收入确认日期")
    private String ddbSrqrrq;
    
    private LocalDateTime ddbSrqrrqDateTime;

    @ExcelProperty("收入确认金额")
    private String ddbSrqrje;

    @ExcelProperty("材料成本")
    private String ddbClcb;

    @ExcelProperty("人工成本")
    private String ddbRgcb;

    @ExcelProperty("制造费用")
    private String ddbZzfy;

    @ExcelProperty("回款日期")
    private String ddbHkrq;
    
    private LocalDateTime ddbHkrqDateTime;

    @ExcelProperty("回款金额")
    private String ddbHkje;
}
