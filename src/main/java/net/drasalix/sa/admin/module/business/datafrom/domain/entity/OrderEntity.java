/*
 * One row of t_norm_order, owned by userId. OrderDao.insertBatch writes these same columns
 * directly from OrderImportForm.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 订单表（标准业务）
 */
@Data
@TableName("t_norm_order")
public class OrderEntity {

    /**
     * Assigned by the database, which is why the batch insert omits this column.
     */
    @TableId(type = IdType.AUTO)
    private Long orderId;

    private Long userId;

    private LocalDateTime orderTime; // 订单日期

    private String orderNumber; // 订单编号

    private String orderCp; // 产品名称

    private String orderQd; // 渠道名称

    private Integer orderXl; // 销量

    private BigDecimal orderJg; // 总金额
}
