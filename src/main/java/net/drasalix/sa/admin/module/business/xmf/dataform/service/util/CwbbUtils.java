/*
 * Turns a user's stored financial statements into twenty scored indicator rows and replaces that
 * user's score sheet with them. calculatePfbData reads the statements through cwbbDao and sorts
 * them by time. In four passes it picks the latest row with both asset totals, the same month a
 * year earlier, and the December rows one and two years back, while summing income figures over
 * the matching periods. From these it derives ten ratios for the current year and ten for the
 * prior year. Each entity goes to createPfbfinalData with its indicator index 0–9, which adds
 * industry average and top values from hysjDao and computes a clamped score, and the filled rows
 * are then written through pfbSheetDao.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.service.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.dao.CwbbDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.dao.HysjDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.dao.PFBDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.CwbbEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SLXEntity;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean with no mutable fields of its own; all per-call state lives in local variables, so
 * concurrent calls share only the injected DAOs.
 */
@Component
public class CwbbUtils {
    /**
     * Source of the per-user industry rows; createPfbfinalData reads the row at the same index as
     * the indicator for its average and top values.
     */
    @Resource
    private HysjDao hysjDao;
    /**
     * Target of the output: the user's rows are deleted and the twenty new entities inserted in
     * one transaction.
     */
    @Resource
    private PFBDao pfbSheetDao;
    /**
     * Source of the statement rows; each row may carry balance-sheet fields, income fields or
     * both, and the null checks below decide which role a row plays.
     */
    @Resource
    private CwbbDao cwbbDao;

    /**
     * Runs inside one transaction so the delete and the batch insert at the end commit together;
     * rollbackFor = Exception also rolls back on checked exceptions. userId must parse as a long,
     * because both this method and createPfbfinalData call Long.parseLong on it, and every row
     * needs a non-null statement time for the sort and the year checks.
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<List<SLXEntity>> calculatePfbData(String userId) {
        // The list returned here is the one sorted and scanned below; nothing else is read from
        // the DAO for the statements.
        List<CwbbEntity> cwbbdata = cwbbDao.queryAll(userId);
        List<PfbSheetEntity> pfbSheetEntityList = new ArrayList<>();
        // Same list object as cwbbdata, not a copy, so the sort below reorders the DAO's list
        // itself.
        List<CwbbEntity> cwbbdataList = cwbbdata;
        //当期总资产
        BigDecimal currenZczj = new BigDecimal(0);
        //上期总资产
        BigDecimal oldcurrenZczj = new BigDecimal(0);
        // The oldSY variables are filled by the third pass from the prior year's December row and
        // from sums over all prior-year rows; the oldSSY variables are filled the same way for two
        // years back by the fourth pass.
        BigDecimal oldSYcurrenZczj = new BigDecimal(0);
        BigDecimal oldSSYcurrenZczj = new BigDecimal(0);
        //当期营业收入
        BigDecimal currenYysr = new BigDecimal(0);
        // The oldcurren variables are filled by the second pass from the same month of the prior
        // year, giving a like-for-like comparison with the current year.
        BigDecimal oldcurrenYysr = new BigDecimal(0);
        BigDecimal oldSYcurrenYysr = new BigDecimal(0);
        BigDecimal oldSSYcurrenYysr = new BigDecimal(0);
        //当期营业成本
        BigDecimal currenYycb = new BigDecimal(0);
        BigDecimal oldSYcurrenYycb = new BigDecimal(0);
        //当期净利润
        BigDecimal currenJlr = new BigDecimal(0);
        BigDecimal oldcurrenJlr = new BigDecimal(0);
        BigDecimal oldSYcurrenJlr = new BigDecimal(0);
        BigDecimal oldSSYcurrenJlr = new BigDecimal(0);
        //当期营业利润
        BigDecimal currenYylr = new BigDecimal(0);
        BigDecimal oldSYcurrenYylr = new BigDecimal(0);
        //当期所有者权益
        BigDecimal currenSyzqy = new BigDecimal(0);
        BigDecimal oldcurrenSyzqy = new BigDecimal(0);
        BigDecimal oldSYcurrenSyzqy = new BigDecimal(0);
        BigDecimal oldSSYcurrenSyzqy = new BigDecimal(0);
        //当期流动资产合计
        BigDecimal currenLdzczj = new BigDecimal(0);
        BigDecimal oldSYcurrenLdzczj = new BigDecimal(0);
        //当期存货
        BigDecimal currenCh = new BigDecimal(0);
        BigDecimal oldSYcurrenCh = new BigDecimal(0);
        BigDecimal oldSSYcurrenCh = new BigDecimal(0);
        //当期流动负债合计
        BigDecimal currenLdfz = new BigDecimal(0);
        BigDecimal oldSYcurrenLdfz = new BigDecimal(0);
        //当期应收账款
        BigDecimal currenYszk = new BigDecimal(0);
        BigDecimal oldSYcurrenYszk = new BigDecimal(0);
        BigDecimal oldSSYcurrenYszk = new BigDecimal(0);
        // Stays 0 when no row has both asset totals, for example on an empty list. Then the year
        // checks match years -1 and -2, nothing is summed, every denominator below is zero and all
        // twenty ratios take their zero branch, with years 0 and -1.
        int currentYear = 0;//当前年份
        int currentmouth = 0;//当前月份

        // Sorts the DAO's list in place, ascending by statement time. The loops below depend on
        // this order. The last qualifying row sets each balance-sheet value.
        cwbbdataList.sort(Comparator.comparing(CwbbEntity::getCwbbTime));
        // The reference year is the year of the last row that has both asset totals.
        int referenceYear = 0;
        // A separate pass is needed because the income sums in the next loop must know the year
        // before they reach the later rows. Its condition matches the one that sets currentYear,
        // so both end up holding the year of the same row.
        for (CwbbEntity cwbbEntity : cwbbdataList) {
            if (cwbbEntity.getCwbbLdzchj() != null && cwbbEntity.getCwbbFldzchj() != null) {
                referenceYear = cwbbEntity.getCwbbTime().getYear();
            }
        }
        // Each row with both asset totals overwrites the balance-sheet values, so after the loop
        // they come from the latest such row, and currentYear and currentmouth mark its period.
        for (CwbbEntity cwbbEntity : cwbbdataList) {
            if (cwbbEntity.getCwbbLdzchj() != null && cwbbEntity.getCwbbFldzchj() != null) {
                currenZczj = cwbbEntity.getCwbbLdzchj().add(cwbbEntity.getCwbbFldzchj());
                currenSyzqy = cwbbEntity.getCwbbGdqyhj();
                currenLdzczj = cwbbEntity.getCwbbLdzchj();
                currenCh = cwbbEntity.getCwbbCh();
                currenLdfz = cwbbEntity.getCwbbLdfzhj();
                currenYszk = cwbbEntity.getCwbbYspjjyszk();
                // currentYear changes only here.
                currentYear = cwbbEntity.getCwbbTime().getYear();
                currentmouth = cwbbEntity.getCwbbTime().getMonthValue();
            }
            // Income figures of the reference year are added only when revenue, cost and net
            // profit are all present, so the four sums are year-to-date figures of that year.
            // Operating profit is added alongside them under the same check, when present.
            if (cwbbEntity.getCwbbTime().getYear() == referenceYear && cwbbEntity.getCwbbYysr() != null && cwbbEntity.getCwbbYycb() != null && cwbbEntity.getCwbbJlr() != null) {
                currenYycb = currenYycb.add(cwbbEntity.getCwbbYycb());
                currenYysr = currenYysr.add(cwbbEntity.getCwbbYysr());
                currenJlr = currenJlr.add(cwbbEntity.getCwbbJlr());
                currenYylr = cwbbEntity.getCwbbYylr() != null ? currenYylr.add(cwbbEntity.getCwbbYylr()) : currenYylr;
            }
        }

        // Example: if the latest balance row is year Y month 6, this pass takes balances from year
        // Y-1 month 6 and sums revenue and net profit over months 1 to 6 of year Y-1. Only totals
        // and equity are taken from the matching month, not the other balance items.
        for (CwbbEntity cwbbEntity : cwbbdataList) {
            if (cwbbEntity.getCwbbTime().getYear() == currentYear - 1 && cwbbEntity.getCwbbTime().getMonthValue() == currentmouth) {
                if (cwbbEntity.getCwbbLdzchj() != null && cwbbEntity.getCwbbFldzchj() != null) {
                    oldcurrenZczj = cwbbEntity.getCwbbLdzchj().add(cwbbEntity.getCwbbFldzchj());
                    oldcurrenSyzqy = cwbbEntity.getCwbbGdqyhj();
                }
            }
            // Only months up to currentmouth are added, so the prior-year sums cover the same span
            // of months as a current year that ends at that month; rows missing revenue, cost or
            // net profit are left out entirely.
            if (cwbbEntity.getCwbbTime().getYear() == currentYear - 1 && cwbbEntity.getCwbbTime().getMonthValue() <= currentmouth) {
                if (cwbbEntity.getCwbbYysr() != null && cwbbEntity.getCwbbYycb() != null && cwbbEntity.getCwbbJlr() != null) {
                    oldcurrenYysr = oldcurrenYysr.add(cwbbEntity.getCwbbYysr());
                    oldcurrenJlr = oldcurrenJlr.add(cwbbEntity.getCwbbJlr());
                }
            }
        }

        // Prior-year December balances act as the opening balances for the current-year averages
        // below and as the closing balances for the prior-year ratios.
        for (CwbbEntity cwbbEntity : cwbbdataList) {
            if (cwbbEntity.getCwbbTime().getYear() == currentYear - 1 && cwbbEntity.getCwbbTime().getMonthValue() == 12) {
                if (cwbbEntity.getCwbbLdzchj() != null && cwbbEntity.getCwbbFldzchj() != null) {
                    oldSYcurrenZczj = cwbbEntity.getCwbbLdzchj().add(cwbbEntity.getCwbbFldzchj());
                    oldSYcurrenSyzqy = cwbbEntity.getCwbbGdqyhj();
                    oldSYcurrenYszk = cwbbEntity.getCwbbYspjjyszk();
                    oldSYcurrenCh = cwbbEntity.getCwbbCh();
                    oldSYcurrenLdzczj = cwbbEntity.getCwbbLdzchj();
                    oldSYcurrenLdfz = cwbbEntity.getCwbbLdfzhj();
                }
            }
            // getMonthValue is always between 1 and 12, so this check keeps every prior-year row
            // and the sums cover the whole prior year; operating profit is added only from rows
            // that also pass the income check.
            if (cwbbEntity.getCwbbTime().getYear() == currentYear - 1 && cwbbEntity.getCwbbTime().getMonthValue() <= 12) {
                if (cwbbEntity.getCwbbYysr() != null && cwbbEntity.getCwbbYycb() != null && cwbbEntity.getCwbbJlr() != null) {
                    oldSYcurrenYysr = oldSYcurrenYysr.add(cwbbEntity.getCwbbYysr());
                    oldSYcurrenJlr = oldSYcurrenJlr.add(cwbbEntity.getCwbbJlr());
                    oldSYcurrenYycb = oldSYcurrenYycb.add(cwbbEntity.getCwbbYycb());
                    oldSYcurrenYylr = cwbbEntity.getCwbbYylr() != null ? oldSYcurrenYylr.add(cwbbEntity.getCwbbYylr()) : oldSYcurrenYylr;
                }
            }
        }
        // Two years back only December balances and full-year revenue and net profit are needed:
        // they feed the prior-year growth rates and the opening side of the prior-year averages.
        for (CwbbEntity cwbbEntity : cwbbdataList) {
            if (cwbbEntity.getCwbbTime().getYear() == currentYear - 2 && cwbbEntity.getCwbbTime().getMonthValue() == 12) {
                if (cwbbEntity.getCwbbLdzchj() != null && cwbbEntity.getCwbbFldzchj() != null) {
                    oldSSYcurrenZczj = cwbbEntity.getCwbbLdzchj().add(cwbbEntity.getCwbbFldzchj());
                    oldSSYcurrenSyzqy = cwbbEntity.getCwbbGdqyhj();
                    oldSSYcurrenYszk = cwbbEntity.getCwbbYspjjyszk();
                    oldSSYcurrenCh = cwbbEntity.getCwbbCh();
                }
            }
            if (cwbbEntity.getCwbbTime().getYear() == currentYear - 2 && cwbbEntity.getCwbbTime().getMonthValue() <= 12) {
                if (cwbbEntity.getCwbbYysr() != null && cwbbEntity.getCwbbYycb() != null && cwbbEntity.getCwbbJlr() != null) {
                    oldSSYcurrenYysr = oldSSYcurrenYysr.add(cwbbEntity.getCwbbYysr());
                    oldSSYcurrenJlr = oldSSYcurrenJlr.add(cwbbEntity.getCwbbJlr());
                }
            }
        }
        /**
         *整个PFBENTITY数据插入
         */
        PfbSheetEntity pfbSheetEntity0 = new PfbSheetEntity();
        //当期净资产增长率（与去年同月比较）
        if (oldcurrenSyzqy.compareTo(BigDecimal.ZERO) != 0) {
            // 计算增长率: (当前所有者权益 - 上期所有者权益) / 上期所有者权益
            BigDecimal growthRate = currenSyzqy.subtract(oldcurrenSyzqy).divide(oldcurrenSyzqy, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity0.setPfbSjbl(growthRate);
        } else {
            pfbSheetEntity0.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity0.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity0, userId, 0);

        // The prior-year rate compares December of the prior year with December two years back,
        // and the guard checks that older base.
        PfbSheetEntity pfbSheetEntity00 = new PfbSheetEntity();
        //上一年度净资产增长率
        if (oldSSYcurrenSyzqy.compareTo(BigDecimal.ZERO) != 0) {
            // 计算上一年度的增长率: (上一年度所有者权益 - 上上年度所有者权益) / 上上年度所有者权益
            BigDecimal lastYearGrowth = oldSYcurrenSyzqy.subtract(oldSSYcurrenSyzqy).divide(oldSSYcurrenSyzqy, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity00.setPfbSjbl(lastYearGrowth);
        } else {
            pfbSheetEntity00.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity00.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity00, userId, 0);

        // Current revenue growth uses the current-year sum against the prior-year sum up to the
        // same month. Example: 600 against 500 gives 100 / 500 = 0.2000, so 20.00.
        PfbSheetEntity pfbSheetEntity1 = new PfbSheetEntity();
        //当期营业收入增长率（与去年同期比较）
        if (oldcurrenYysr.compareTo(BigDecimal.ZERO) != 0) {
            // 计算同比增长率: (当前营业收入 - 上期营业收入) / 上期营业收入
            BigDecimal revenueGrowth = currenYysr.subtract(oldcurrenYysr).divide(oldcurrenYysr, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity1.setPfbSjbl(revenueGrowth);
        } else {
            pfbSheetEntity1.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity1.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity1, userId, 1);

        PfbSheetEntity pfbSheetEntity11 = new PfbSheetEntity();
        //上一年度营业收入增长率
        if (oldSSYcurrenYysr.compareTo(BigDecimal.ZERO) != 0) {
            // 计算上一年度的同比增长率: (上一年度营业收入 - 上上年度营业收入) / 上上年度营业收入
            BigDecimal lastYearRevenueGrowth = oldSYcurrenYysr.subtract(oldSSYcurrenYysr).divide(oldSSYcurrenYysr, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity11.setPfbSjbl(lastYearRevenueGrowth);
        } else {
            pfbSheetEntity11.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity11.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity11, userId, 1);

        // Dividing the absolute difference by the absolute base and then setting the sign from the
        // comparison keeps the rate positive whenever profit rose, even from a loss. Example: -50
        // against -100 gives 50 / 100 = 0.5000, so 50.00, left positive because -50 is greater
        // than -100; (cur - old) / old would have given -50.00.
        PfbSheetEntity pfbSheetEntity2 = new PfbSheetEntity();
        //当期净利润增长率（与去年同期比较）
        if (oldcurrenJlr.compareTo(BigDecimal.ZERO) != 0) {
            // 计算同比增长率:
            // 同比增长率 = (当前净利润 - 上期净利润) / |上期净利润|
            BigDecimal diff = currenJlr.subtract(oldcurrenJlr);
            BigDecimal profitGrowth = diff.abs().divide(oldcurrenJlr.abs(), 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);

            // 如果当前净利润小于上期净利润，则增长率为负数
            if (currenJlr.compareTo(oldcurrenJlr) < 0) {
                profitGrowth = profitGrowth.negate();
            }
            pfbSheetEntity2.setPfbSjbl(profitGrowth);
        } else {
            pfbSheetEntity2.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity2.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity2, userId, 2);

        // Same sign rule for the prior year, comparing the prior-year full-year profit sum with
        // the sum two years back.
        PfbSheetEntity pfbSheetEntity22 = new PfbSheetEntity();
        //上一年度净利润增长率
        if (oldSSYcurrenJlr.compareTo(BigDecimal.ZERO) != 0) {
            // 计算上一年度的同比增长率:
            // 上年同比增长率 = (上一年度净利润 - 上上年度净利润) / |上上年度净利润|
            BigDecimal diff = oldSYcurrenJlr.subtract(oldSSYcurrenJlr);
            BigDecimal lastYearProfitGrowth = diff.abs().divide(oldSSYcurrenJlr.abs(), 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);

            // 如果上一年度净利润小于上上年度净利润，则增长率为负数
            if (oldSYcurrenJlr.compareTo(oldSSYcurrenJlr) < 0) {
                lastYearProfitGrowth = lastYearProfitGrowth.negate();
            }
            pfbSheetEntity22.setPfbSjbl(lastYearProfitGrowth);
        } else {
            pfbSheetEntity22.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity22.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity22, userId, 2);

        // Average assets are the current balance and the prior-year December balance halved at
        // scale 4, and the revenue used is the current-year sum. Example: assets 1000 and 800
        // average 900, so revenue 450 gives 0.50.
        PfbSheetEntity pfbSheetEntity3 = new PfbSheetEntity();
        //当期总资产周转率
        BigDecimal avgTotalAssets = currenZczj.add(oldSYcurrenZczj).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (avgTotalAssets.compareTo(BigDecimal.ZERO) != 0) {
            pfbSheetEntity3.setPfbSjbl(currenYysr.divide(avgTotalAssets, 2, RoundingMode.HALF_UP));
        } else {
            pfbSheetEntity3.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity3.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity3, userId, 3);

        PfbSheetEntity pfbSheetEntity33 = new PfbSheetEntity();
        //上一年度总资产周转率
        BigDecimal lastYearAvgAssets = oldSYcurrenZczj.add(oldSSYcurrenZczj).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (lastYearAvgAssets.compareTo(BigDecimal.ZERO) != 0) {
            pfbSheetEntity33.setPfbSjbl(oldSYcurrenYysr.divide(lastYearAvgAssets, 2, RoundingMode.HALF_UP));
        } else {
            pfbSheetEntity33.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity33.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity33, userId, 3);

        // Operating margin divides the operating-profit sum by the revenue sum; both come from the
        // same filtered rows, though operating profit adds nothing for rows where it is null.
        PfbSheetEntity pfbSheetEntity4 = new PfbSheetEntity();
        //当期营业利润率
        if (currenYysr.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal profitMargin = currenYylr.divide(currenYysr, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity4.setPfbSjbl(profitMargin);
        } else {
            pfbSheetEntity4.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity4.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity4, userId, 4);

        PfbSheetEntity pfbSheetEntity44 = new PfbSheetEntity();
        //上一年度营业利润率
        if (oldSYcurrenYysr.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal lastYearMargin = oldSYcurrenYylr.divide(oldSYcurrenYysr, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity44.setPfbSjbl(lastYearMargin);
        } else {
            pfbSheetEntity44.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity44.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity44, userId, 4);

        // ROE divides current net profit by average equity of the prior-year December and current
        // balances. Example: profit 90 and equity 800 and 1000, average 900, gives 0.1000, so
        // 10.00.
        PfbSheetEntity pfbSheetEntity5 = new PfbSheetEntity();
        //当期净资产收益率
        BigDecimal avgEquity = oldSYcurrenSyzqy.add(currenSyzqy).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (avgEquity.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal roe = currenJlr.divide(avgEquity, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity5.setPfbSjbl(roe);
        } else {
            pfbSheetEntity5.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity5.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity5, userId, 5);

        PfbSheetEntity pfbSheetEntity55 = new PfbSheetEntity();
        //上一年度净资产收益率
        BigDecimal lastYearAvgEquity = oldSSYcurrenSyzqy.add(oldSYcurrenSyzqy).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (lastYearAvgEquity.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal lastYearROE = oldSYcurrenJlr.divide(lastYearAvgEquity, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity55.setPfbSjbl(lastYearROE);
        } else {
            pfbSheetEntity55.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity55.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity55, userId, 5);

        // Quick ratio subtracts inventory from current assets before dividing by current
        // liabilities, and the result is not scaled by 100. Example: 500 minus 200, over 150,
        // gives 2.00.
        PfbSheetEntity pfbSheetEntity6 = new PfbSheetEntity();
        //当期速动比率
        if (currenLdfz.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal quickRatio = currenLdzczj.subtract(currenCh).divide(currenLdfz, 2, RoundingMode.HALF_UP);
            pfbSheetEntity6.setPfbSjbl(quickRatio);
        } else {
            pfbSheetEntity6.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity6.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity6, userId, 6);


        // Uses prior-year December balances only, with no averaging.
        PfbSheetEntity pfbSheetEntity66 = new PfbSheetEntity();
        //上一年度速动比率
        if (oldSYcurrenLdfz.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal lastYearQuickRatio = oldSYcurrenLdzczj.subtract(oldSYcurrenCh).divide(oldSYcurrenLdfz, 2, RoundingMode.HALF_UP);
            pfbSheetEntity66.setPfbSjbl(lastYearQuickRatio);
        } else {
            pfbSheetEntity66.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity66.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity66, userId, 6);

        // Equity ratio is equity over total assets from the same latest row, as a percentage.
        // Example: 400 over 1000 gives 40.00.
        PfbSheetEntity pfbSheetEntity7 = new PfbSheetEntity();
        //当期自有资本比率
        if (currenZczj.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal equityRatio = currenSyzqy.divide(currenZczj, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity7.setPfbSjbl(equityRatio);
        } else {
            pfbSheetEntity7.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity7.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity7, userId, 7);

        PfbSheetEntity pfbSheetEntity77 = new PfbSheetEntity();
        //上一年度自有资本比率
        if (oldSYcurrenZczj.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal lastYearEquityRatio = oldSYcurrenSyzqy.divide(oldSYcurrenZczj, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
            pfbSheetEntity77.setPfbSjbl(lastYearEquityRatio);
        } else {
            pfbSheetEntity77.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity77.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity77, userId, 7);

        // Current receivables turnover uses the current-year revenue sum over the average of
        // current and prior-year December receivables; the guard is on the average, so one zero
        // side still allows a result.
        PfbSheetEntity pfbSheetEntity8 = new PfbSheetEntity();
        //当期应收账款周转率
        //应收账款周转次数=营业收入/((期初应收账款+期末应收账款)/2)
        BigDecimal avgReceivables = currenYszk.add(oldSYcurrenYszk).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (avgReceivables.compareTo(BigDecimal.ZERO) != 0) {
            pfbSheetEntity8.setPfbSjbl(currenYysr.divide(avgReceivables, 2, RoundingMode.HALF_UP));
        } else {
            pfbSheetEntity8.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity8.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity8, userId, 8);

        PfbSheetEntity pfbSheetEntity88 = new PfbSheetEntity();
        //上一年度应收账款周转率
        //应收账款周转次数=营业收入/((期初应收账款+期末应收账款)/2)
        BigDecimal lastYearAvgReceivables = oldSYcurrenYszk.add(oldSSYcurrenYszk).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (lastYearAvgReceivables.compareTo(BigDecimal.ZERO) != 0) {
            pfbSheetEntity88.setPfbSjbl(oldSYcurrenYysr.divide(lastYearAvgReceivables, 2, RoundingMode.HALF_UP));
        } else {
            pfbSheetEntity88.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity88.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity88, userId, 8);

        // Inventory turnover divides operating cost, not revenue, by average inventory. Example:
        // cost 300 with inventory 100 and 200, average 150, gives 2.00.
        PfbSheetEntity pfbSheetEntity9 = new PfbSheetEntity();
        //当期存货周转率
        BigDecimal avgInventory = currenCh.add(oldSYcurrenCh).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (avgInventory.compareTo(BigDecimal.ZERO) != 0) {
            pfbSheetEntity9.setPfbSjbl(currenYycb.divide(avgInventory, 2, RoundingMode.HALF_UP));
        } else {
            pfbSheetEntity9.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity9.setPfbTime(currentYear);
        createPfbfinalData(pfbSheetEntity9, userId, 9);

        // Prior-year inventory turnover uses full prior-year cost over the average of the two
        // December inventory values.
        PfbSheetEntity pfbSheetEntity99 = new PfbSheetEntity();
        //上一年度存货周转率
        BigDecimal lastYearAvgInventory = oldSYcurrenCh.add(oldSSYcurrenCh).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
        if (lastYearAvgInventory.compareTo(BigDecimal.ZERO) != 0) {
            pfbSheetEntity99.setPfbSjbl(oldSYcurrenYycb.divide(lastYearAvgInventory, 2, RoundingMode.HALF_UP));
        } else {
            pfbSheetEntity99.setPfbSjbl(BigDecimal.ZERO);
        }
        pfbSheetEntity99.setPfbTime(currentYear - 1);
        createPfbfinalData(pfbSheetEntity99, userId, 9);


        // 保存数据
        pfbSheetEntityList.add(pfbSheetEntity0);
        pfbSheetEntityList.add(pfbSheetEntity1);
        pfbSheetEntityList.add(pfbSheetEntity2);
        pfbSheetEntityList.add(pfbSheetEntity3);
        pfbSheetEntityList.add(pfbSheetEntity4);
        pfbSheetEntityList.add(pfbSheetEntity5);
        pfbSheetEntityList.add(pfbSheetEntity6);
        pfbSheetEntityList.add(pfbSheetEntity7);
        pfbSheetEntityList.add(pfbSheetEntity8);
        pfbSheetEntityList.add(pfbSheetEntity9);

        pfbSheetEntityList.add(pfbSheetEntity00);
        pfbSheetEntityList.add(pfbSheetEntity11);
        pfbSheetEntityList.add(pfbSheetEntity22);
        pfbSheetEntityList.add(pfbSheetEntity33);
        pfbSheetEntityList.add(pfbSheetEntity44);
        pfbSheetEntityList.add(pfbSheetEntity55);
        pfbSheetEntityList.add(pfbSheetEntity66);
        pfbSheetEntityList.add(pfbSheetEntity77);
        pfbSheetEntityList.add(pfbSheetEntity88);
        pfbSheetEntityList.add(pfbSheetEntity99);

        // The user's old rows are removed first so a rerun replaces them rather than adding
        // duplicates; if the insert throws, the transaction rolls the delete back.
        pfbSheetDao.deleteAll(Long.parseLong(userId));
        pfbSheetDao.insertBatch(pfbSheetEntityList);

        // The computed rows are persisted rather than returned to the caller.
        return ResponseDTO.ok();
    }
    /**
     * Fills the given entity in place and also returns it. Index i, which must be 0–9, selects the
     * indicator label, its group label, its standard score and the industry row; the caller must
     * already have set pfbSjbl, because the difference from the industry average is taken from it.
     */
    public PfbSheetEntity createPfbfinalData(PfbSheetEntity pfbSheetEntity, String userId, int i) {
        List<String> zB = Arrays.asList(
                "净资产增长率(%)",
                "收入增长率(%)",
                "净利增长率(%)",
                "总资产周转率(次)",
                "营业利润率(%)",
                "净资产收益率(%)",
                "速动比率",
                "自有资本比率(%)",
                "应收账款周转率(次)",
                "存货周转率(次)"
        );

        // Group labels aligned by index with the labels above: indices 0–2, 3–5 and 6–9 share a
        // group.
        List<String> jD = Arrays.asList(
                "成长性", "成长性", "成长性",
                "盈利性", "盈利性", "盈利性",
                "流动性", "流动性", "流动性","流动性"
        );

        // Standard scores aligned with the same indices; every value is positive, which keeps the
        // score denominator below non-zero.
        List<Integer> bzF = Arrays.asList(
                6, 6, 6,
                20, 20, 10,
                8, 8, 8,8
        );

        // Queried again on every call, so one calculatePfbData run makes twenty identical lookups;
        // the list's order decides which industry row pairs with which indicator.
        List<IndustryEntity> industryEntityList = hysjDao.queryById(Long.parseLong(userId));

        // When the list is null or has no entry at index i, the average and top are both zero,
        // which leads to a zero step size and a total score equal to the standard score.
        if (industryEntityList != null && industryEntityList.size() > i) {
            pfbSheetEntity.setPfbPj(industryEntityList.get(i).getIndustryPj());
            pfbSheetEntity.setPfbZg(industryEntityList.get(i).getIndustryZg());
        } else {
            // 如果数据不存在或索引越界，设置默认值
            pfbSheetEntity.setPfbPj(BigDecimal.ZERO);
            pfbSheetEntity.setPfbZg(BigDecimal.ZERO);
        }

        pfbSheetEntity.setUserId(String.valueOf(userId));
        pfbSheetEntity.setPfbZb(zB.get(i));
        pfbSheetEntity.setPfbJd(jD.get(i));
        pfbSheetEntity.setPfbBzf(bzF.get(i));
        // Upper and lower score limits are 1.5 and 0.5 times the standard score, for example 30
        // and 10 for a standard of 20.
        pfbSheetEntity.setPfbPfsx(1.5 * bzF.get(i));
        pfbSheetEntity.setPfbPfxx(0.5 * bzF.get(i));
        pfbSheetEntity.setPfbSjyhypjcy(pfbSheetEntity.getPfbSjbl().subtract(pfbSheetEntity.getPfbPj()));

        // 避免除以零
        BigDecimal denominator = BigDecimal.valueOf(pfbSheetEntity.getPfbPfsx() - pfbSheetEntity.getPfbBzf());
        if (denominator.compareTo(BigDecimal.ZERO) != 0) {
            // Value of one score point: the spread from industry average to top value divided by
            // the points between standard and upper limit. Example: top 1.50, average 0.50,
            // standard 20 gives 1.00 / 10 = 0.1000.
            BigDecimal mfblc = pfbSheetEntity.getPfbZg().subtract(pfbSheetEntity.getPfbPj()).divide(denominator, 4, RoundingMode.HALF_UP);
            pfbSheetEntity.setPfbMfblc(mfblc);
        } else {
            pfbSheetEntity.setPfbMfblc(BigDecimal.ZERO);
        }

        if (pfbSheetEntity.getPfbMfblc().compareTo(BigDecimal.ZERO) != 0) {
            // Adjustment in points is the distance from the industry average divided by the value
            // of one point. Continuing the example, actual 0.70 gives 0.20 / 0.1000 = 2.00; a
            // value below the average gives a negative adjustment.
            BigDecimal tzf = pfbSheetEntity.getPfbSjyhypjcy().divide(pfbSheetEntity.getPfbMfblc(), 2, RoundingMode.HALF_UP);
            pfbSheetEntity.setPfbTzf(tzf);
        } else {
            pfbSheetEntity.setPfbTzf(BigDecimal.ZERO);
        }

        // The unclamped total, standard plus adjustment, is stored as well as the clamped final
        // score.
        BigDecimal totalScore = BigDecimal.valueOf(pfbSheetEntity.getPfbBzf()).add(pfbSheetEntity.getPfbTzf());
        pfbSheetEntity.setPfbZf(totalScore);
        // The final score is clamped to the limits: in the example 22.00 stays as it is, while
        // actual 3.00 would give 20 + 25.00 = 45.00 and be cut to 30.
        if (totalScore.compareTo(BigDecimal.valueOf(pfbSheetEntity.getPfbPfsx())) > 0) {
            pfbSheetEntity.setPfbZzdf(BigDecimal.valueOf(pfbSheetEntity.getPfbPfsx()));
        } else if (totalScore.compareTo(BigDecimal.valueOf(pfbSheetEntity.getPfbPfxx())) < 0) {
            pfbSheetEntity.setPfbZzdf(BigDecimal.valueOf(pfbSheetEntity.getPfbPfxx()));
        } else {
            pfbSheetEntity.setPfbZzdf(totalScore);
        }

        return pfbSheetEntity;
    }
}
