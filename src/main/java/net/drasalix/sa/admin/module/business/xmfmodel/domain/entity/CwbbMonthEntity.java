/*
 * Holds one month of financial-report figures as decimals; each stays null until set, and Lombok's
 * equals compares all four fields.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.YearMonth;

/**
 * 财务报表月度数据
 */

@Data
public class CwbbMonthEntity {

    private YearMonth cwbbMonth; // 月份

    private BigDecimal cwbbYysr; // 营业收入

    private BigDecimal cwbbYycb; // 营业成本

    private BigDecimal cwbbZfy;
}
