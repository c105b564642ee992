/*
 * One row of t_notnorm_order, holding signing, revenue and collection dates and amounts, so a
 * single row follows the order from signing to collection.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 订单表（非标业务）
 */
@Data
@TableName("t_notnorm_order")
public class NSOrderEntity {

    @TableId(type = IdType.AUTO)
    private Long nsorderId;

    private Long userId;

    /**
     * Explicit column names are needed here: default mapping of nsorderSignTime would expect
     * nsorder_sign_time, while the column is nsorder_signtime. The same applies to the other two
     * dates.
     */
    @TableField("nsorder_signtime")
    private LocalDateTime nsorderSignTime; // 订单日期

    private String nsorderNumber; // 订单编号

    private String nsorderKhmc; // 客户名称

    private String nsorderQdmc; // 渠道名称

    private BigDecimal nsorderDdje; // 订单金额

    @TableField("nsorder_incometime")
    private LocalDateTime nsorderIncomeTime; // 收入确认日期

    private BigDecimal nsorderSre; // 收入金额

    @TableField("nsorder_hktime")
    private LocalDateTime nsorderHkTime; // 回款日期

    private BigDecimal nsorderHke; // 回款金额
}
