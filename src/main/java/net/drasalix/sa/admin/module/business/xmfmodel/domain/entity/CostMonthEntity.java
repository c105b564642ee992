/*
 * Holds one product's total production cost for a single month, with Lombok-generated accessors,
 * equals and hashCode.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

/**
 * 成本月度数据
 */
@Data
public class CostMonthEntity {

    private YearMonth costMonth; // 月份

    private String costCp; // 产品

    private BigDecimal costZcb; // 生产总成本
}
