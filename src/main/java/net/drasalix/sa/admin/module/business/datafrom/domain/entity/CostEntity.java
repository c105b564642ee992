/*
 * One row of t_cost, keyed by an auto-increment costId and owned through employeeId. The
 * customer-side NCostEntity uses userId instead.
 */
package net.drasalix.sa.admin.module.business.datafrom.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 成本表（标准业务，产品维度）
 */
@Data
@TableName("t_cost")
public class CostEntity {

    /**
     * Assigned by the database on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long costId;

    private Long employeeId;

    private LocalDateTime costTime; // 收入确认月份

    private String costCp; // 产品名称

    private BigDecimal costCl; // 材料成本

    private BigDecimal costRg; // 人工成本

    private BigDecimal costFy; // 制造费用
}
