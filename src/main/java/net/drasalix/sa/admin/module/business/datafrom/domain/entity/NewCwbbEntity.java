/*
 * Maps one row of the x_new_cwbb table for MyBatis-Plus, holding one user's financial-statement
 * figures for one report time: balance-sheet totals, income items and cash-flow amounts. Lombok
 * @Data generates the accessors, equals, hashCode and toString that callers use, and each field
 * names its column explicitly.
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
 * 财务报表实体对象
 * 对应数据库表：x_new_cwbb
 */
@TableName("x_new_cwbb")
@Data
public class NewCwbbEntity {
    /**
     * IdType.AUTO leaves key generation to the database's auto-increment, so the id is null on a
     * new object until it is inserted.
     */
    @TableId(type = IdType.AUTO)
    @TableField("ncwbb_id")
    private Long ncwbbId; // 主键ID（自增）

    @TableField("user_id")
    private Long userId; // 用户ID

    @TableField("ncwbb_time")
    private LocalDateTime ncwbbTime; // 报表日期

    // ========== 流动资产 ==========
    @TableField("ncwbb_ldzczj")
    private BigDecimal ncwbbLdzczj; // 流动资产总计

    /**
     * Amounts are BigDecimal objects, so an unset figure is null, not zero, and arithmetic on it
     * needs a null check first.
     */
    @TableField("ncwbb_yszk")
    private BigDecimal ncwbbYszk; // 应收账款

    @TableField("ncwbb_ch")
    private BigDecimal ncwbbCh; // 存货

    // ========== 非流动资产 ==========
    @TableField("ncwbb_fldzczj")
    private BigDecimal ncwbbFldzczj; // 非流动资产总计

    // ========== 流动负债 ==========
    @TableField("ncwbb_yfzk")
    private BigDecimal ncwbbYfzk; // 应付账款

    @TableField("ncwbb_ldzcfzzj")
    private BigDecimal ncwbbLdzcfzzj; // 流动负债总计

    // ========== 非流动负债 ==========
    @TableField("ncwbb_fldfz")
    private BigDecimal ncwbbFldfz; // 非流动负债

    // ========== 所有者权益 ==========
    @TableField("ncwbb_syzqy")
    private BigDecimal ncwbbSyzqy; // 所有者权益

    /**
     * Income-statement items start here and are stored one by one.
     */
    @TableField("ncwbb_yysr")
    private BigDecimal ncwbbYysr; // 营业收入

    @TableField("ncwbb_yycb")
    private BigDecimal ncwbbYycb; // 营业成本

    @TableField("ncwbb_xsfy")
    private BigDecimal ncwbbXsfy; // 销售费用

    @TableField("ncwbb_glfy")
    private BigDecimal ncwbbGlfy; // 管理费用

    @TableField("ncwbb_cwfy")
    private BigDecimal ncwbbCwfy; // 财务费用

    @TableField("ncwbb_jlr")
    private BigDecimal ncwbbJlr; // 净利润

    /**
     * Cash flows are kept as separate inflow and outflow columns with no net column, so net flow
     * is derived, e.g. inflow 500 minus outflow 320 gives 180.
     */
    @TableField("ncwbb_jyhdxjlr")
    private BigDecimal ncwbbJyhdxjlr; // 经营活动现金流入

    @TableField("ncwbb_jyhdxjlc")
    private BigDecimal ncwbbJyhdxjlc; // 经营活动现金流出

    @TableField("ncwbb_tzhdxjlr")
    private BigDecimal ncwbbTzhdxjlr; // 投资活动现金流入

    @TableField("ncwbb_tzhdxjlc")
    private BigDecimal ncwbbTzhdxjlc; // 投资活动现金流出

    @TableField("ncwbb_czhdxjlr")
    private BigDecimal ncwbbCzhdxjlr; // 筹资活动现金流入

    @TableField("ncwbb_czhdxjlc")
    private BigDecimal ncwbbCzhdxjlc; // 筹资活动现金流出

    /**
     * Opening and closing cash balances are both stored as given, and nothing here checks them
     * against the flows.
     */
    @TableField("ncwbb_jcqxjjxjdjwye")
    private BigDecimal ncwbbJcqxjjxjdjwye; // 期初现金及现金等价物余额

    @TableField("ncwbb_qmxjjxjdjwye")
    private BigDecimal ncwbbQmxjjxjdjwye; // 期末现金及现金等价物余额

    @TableField("ncwbb_yffy")
    private BigDecimal ncwbbYffy; // 研发费用

    @TableField("ncwbb_yysjjfj")
    private BigDecimal ncwbbYysjjfj; // 营业税金及附加

    @TableField("ncwbb_yylr")
    private BigDecimal ncwbbYylr; // 营业利润
}
