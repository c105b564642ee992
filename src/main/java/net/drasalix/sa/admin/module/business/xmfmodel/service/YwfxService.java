/*
 * Turns per-user rows read through the injected DAO into dashboard figures: latest-year revenue
 * and profit, customer counts and returning-customer rates, concentration ratios, top-ten
 * customers, products and channels by income, gross profit or margin for the latest year and the
 * year before, ratios between consecutive months, and month-on-month, year-on-year and cumulative
 * cost trends. Every public instance method queries the DAO on each call. Most then take a
 * reference year or month as the maximum found in those rows before filtering, totalling, dividing
 * and sorting. Results are wrapped with ResponseDTO.ok. Static helpers hold the cost-trend
 * arithmetic and the month or quarter lookups.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.service;

import io.swagger.v3.oas.annotations.Operation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmfmodel.dao.YwfxDao;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.MonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.CpQdBySrCbMlMllEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.FzjdEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.MarginalCostn;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.ProportionEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxCostEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxCpEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.ywfxEntity.YwfxDataHTB;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 业务分析模块service
 */
@Service
public class YwfxService {
    private static final Logger log = LoggerFactory.getLogger(YwfxService.class);
    /**
     * The DAO is the only instance field. No method below stores intermediate results in fields;
     * every total, map and list lives in locals, so two calls for different users work on separate
     * data.
     */
    @Resource
    private YwfxDao ywfxDao;

    /**
     * @param userid 用户ID
     * @return 最新年度营业收入与净利润
     * @discription 查询企业发展阶段
     */
    public ResponseDTO<Map<String, BigDecimal>> query(long userid) {
        // Each row carries a report date with a year, a revenue amount and a net profit amount.
        // Several rows may fall in the same year, which is why the loop below sums them rather
        // than picking one.
        List<FzjdEntity> list = ywfxDao.queryById(userid);
        // The latest year is wrapped in a one-element set. For an empty list the set is empty, and
        // the next() call below throws NoSuchElementException.
        Set<Integer> latestYearSet = list.stream().max(Comparator.comparing(FzjdEntity::getNcwbbTime)).map(FzjdEntity::getNcwbbTime).map(year -> year.getYear()).map(year -> new HashSet<>(Collections.singleton(year))).orElse(new HashSet<>());
        int latestYear = latestYearSet.iterator().next();
        // The maximum year is taken from a row in the list, so at least one row matches it. The
        // totals below therefore include at least that row before the thresholds are tested.
        BigDecimal yysr = BigDecimal.valueOf(0);
        BigDecimal jlr = BigDecimal.valueOf(0);
        for (FzjdEntity fzjdEntity : list) {
            int year = fzjdEntity.getNcwbbTime().getYear();
            // All rows whose report date falls in the latest year are summed, so several reports
            // in that year add up.
            if (latestYear == year) {
                // A null revenue or profit on any row in the latest year throws
                // NullPointerException from add.
                yysr = yysr.add(fzjdEntity.getNcwbbYysr());
                jlr = jlr.add(fzjdEntity.getNcwbbJlr());
            }
        }
        // The map holds only the keys yysr and jlr, carrying the raw sums at whatever scale the
        // DAO values have. Nothing else is returned to the caller.
        Map<String, BigDecimal> result = new HashMap<>();
        result.put("yysr", yysr);
        result.put("jlr", jlr);
        Integer re = null;
        // Thresholds: revenue under 5,000,000 gives stage 0. Otherwise net profit under 50,000,000
        // gives 1, under 500,000,000 gives 2, and anything higher gives 3. Boundaries are
        // inclusive on the lower side.
        if (yysr.compareTo(BigDecimal.valueOf(5000000)) < 0) {
            re = 0;
        } else if (yysr.compareTo(BigDecimal.valueOf(5000000)) >= 0 && jlr.compareTo(BigDecimal.valueOf(50000000)) < 0) {
            re = 1;
        } else if (jlr.compareTo(BigDecimal.valueOf(50000000)) >= 0 && jlr.compareTo(BigDecimal.valueOf(500000000)) < 0) {
            re = 2;
        } else if (jlr.compareTo(BigDecimal.valueOf(500000000)) >= 0) {
            re = 3;
        }
        // Only the revenue and profit totals are returned; the stage value is not put into the
        // map.
        return ResponseDTO.ok(result);

    }

    /**
     * 获取最新年度客户总数
     */
    public ResponseDTO<Integer> queryTotalCustomers(long userid) {
        // Rows here are one per customer and order year, with the summed sales amount in
        // getTotalSre. The same DAO query also feeds the returning-customer rates, the
        // concentration ratios and both customer income rankings below.
        List<ProportionEntity> proportionEntityes = ywfxDao.querynNameAndIncome(userid);
        // getAsLong throws NoSuchElementException when the user has no rows.
        Long maxOrderYear = proportionEntityes.stream().mapToLong(ProportionEntity::getOrderYear).max().getAsLong();
        // Holds the distinct names of latest-year customers. A HashSet also accepts a null name
        // and counts it as a single entry.
        Set<String> khmcList = new HashSet<>();
        for (ProportionEntity ProportionEntity : proportionEntityes) {
            if (ProportionEntity.getOrderYear().equals(maxOrderYear)) {
                // A Set is used so that a customer with several rows in the latest year is counted
                // once.
                khmcList.add(ProportionEntity.getNsorderKhmc());
            }
        }
        // Example: rows A 2023, B 2023, A 2023 and C 2022 give a maximum year of 2023 and a count
        // of 2, since A is stored once and C belongs to an earlier year.
        return ResponseDTO.ok(khmcList.size());
    }

    /**
     * 获取最新年度新老客户比率
     */
    public ResponseDTO<Map<String, String>> queryCustomers(long userid) {
        // These are the same per-customer, per-year rows used by the customer count. An empty
        // result makes getAsLong below throw NoSuchElementException before any set is filled.
        List<ProportionEntity> ProportionEntityes = ywfxDao.querynNameAndIncome(userid);
        // Collects every customer seen in any year other than the latest. A name repeated across
        // several earlier years collapses to one entry, which matters for the counting loop below.
        Set<String> NotcurrentYearkhmcList = new HashSet<>();
        // The year is the maximum over all rows, so "current" means the latest year present in the
        // data, not the calendar year.
        Long currentYear = ProportionEntityes.stream().mapToLong(ProportionEntity::getOrderYear).max().getAsLong();
        Set<String> currentYearkhmcList = new HashSet<>();
        // Each row lands in exactly one of the two sets according to its year. A customer with
        // rows in both the latest and an earlier year therefore ends up in both sets, and the next
        // loop relies on that overlap.
        for (ProportionEntity ProportionEntity : ProportionEntityes) {
            if (ProportionEntity.getOrderYear().equals(currentYear)) {
                currentYearkhmcList.add(ProportionEntity.getNsorderKhmc());
            } else {
                NotcurrentYearkhmcList.add(ProportionEntity.getNsorderKhmc());
            }
        }
        // Old customers are current-year customers who also appear in any earlier year.
        int currentYearOldkhmcNumber = 0;
        // Counting over the earlier-years set and testing membership in the latest set gives each
        // returning customer exactly once, even if that customer has rows in several earlier
        // years.
        for (String NotcurrentYearkhmc : NotcurrentYearkhmcList) {
            if (currentYearkhmcList.contains(NotcurrentYearkhmc)) {
                currentYearOldkhmcNumber++;
            }
        }
        // The latest-year set is never empty at this point, because the maximum year comes from at
        // least one row. The two divisions below therefore never divide by a zero count.
        int currentYearNewkhmcNumber = currentYearkhmcList.size() - currentYearOldkhmcNumber;
        // The old rate is out of this year's customers. Example: 10 this year with 4 returning
        // gives 40. With no earlier years it is 0.
        double oldCustomerRate = (double) currentYearOldkhmcNumber / currentYearkhmcList.size() * 100;
        // The new rate is out of this year's customers. Example: 10 this year with 4 returning
        // gives 6 new, which is 60.
        double newCustomerRate = (double) currentYearNewkhmcNumber / currentYearkhmcList.size() * 100;
        // The "0" pattern rounds to whole percent using DecimalFormat's default HALF_EVEN mode.
        // 62.5 becomes "62".
        DecimalFormat df = new DecimalFormat("0");
        // Example: 3 returning out of 8 this year give 37.5 and 62.5. Under half-even rounding
        // these format as "38" and "62". The map values are strings, not numbers.
        Map<String, String> returned = new HashMap<>();
        returned.put("newCustomerRate", df.format(newCustomerRate));
        returned.put("oldCustomerRate", df.format(oldCustomerRate));
        // The title carries the latest year followed by a fixed label suffix.
        returned.put("title", currentYear + "年核心指标");
        return ResponseDTO.ok(returned);
    }

    /**
     * Computes CR1, CR5 and CR10 for every order year present, not only the latest. Each is the
     * share of that year's summed income held by its largest one, five or ten rows, taken from
     * calculateIncomePercentage. Example: incomes 200, 100, 60 and 40 total 400, giving CR1 50.00
     * and CR5 and CR10 100.00.
     */
    public ResponseDTO<List<Map<String, String>>> queryCustomerConcentration(long userid) {
        // Rows are per customer and year. No year filter is applied, so every year found in the
        // data becomes one map in the result list.
        List<ProportionEntity> proportionEntities = ywfxDao.querynNameAndIncome(userid);
        // 按年份分组数据
        Map<Long, List<ProportionEntity>> groupedByYear = proportionEntities.stream()
                .collect(Collectors.groupingBy(ProportionEntity::getOrderYear));
        // 计算每个年份的各项比例
        List<Map<String, String>> result = new ArrayList<>();
        // groupingBy builds a HashMap, so the year order in the result is not guaranteed to be
        // chronological.
        for (Map.Entry<Long, List<ProportionEntity>> entry : groupedByYear.entrySet()) {
            Long year = entry.getKey();
            // yearEntities keeps the DAO order and is used only for the year total. The sorted
            // copy is what the top-N helper needs, because it simply takes the first N elements in
            // order.
            List<ProportionEntity> yearEntities = entry.getValue();
            // 排序当前年份的数据
            List<ProportionEntity> sortedEntities = yearEntities.stream()
                    .sorted(Comparator.comparing(ProportionEntity::getTotalSre).reversed())
                    .collect(Collectors.toList());
            // 计算当前年份的总收入
            BigDecimal totalIncomeForYear = yearEntities.stream()
                    .map(ProportionEntity::getTotalSre)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            // 计算当前年份的各项比例
            BigDecimal top1IncomePercentage = calculateIncomePercentage(sortedEntities, totalIncomeForYear, 1);
            // When a year has fewer than 5 or 10 customers, the helper sums all of them, and
            // CR5/CR10 become 100.
            BigDecimal top5IncomePercentage = calculateIncomePercentage(sortedEntities, totalIncomeForYear, 5);
            BigDecimal top10IncomePercentage = calculateIncomePercentage(sortedEntities, totalIncomeForYear, 10);
            // One map per year, with fixed string keys c_year, c_cr1, c_cr5 and c_cr10. All
            // values, including the year, are stored as strings.
            Map<String, String> proportionMap = new HashMap<>();
            // 添加到结果列表
            proportionMap.put("c_year", year.toString());
            // The percentage is concatenated as a plain BigDecimal string at scale 2, for example
            // "37.50".
            proportionMap.put("c_cr1", top1IncomePercentage + "");
            proportionMap.put("c_cr5", top5IncomePercentage + "");
            proportionMap.put("c_cr10", top10IncomePercentage + "");
            result.add(proportionMap);
        }
        return ResponseDTO.ok(result);

    }

    /**
     * Share of the top N rows in the year total, as a percentage at scale 2 with half-up rounding.
     * Example: top 110 out of 400 gives 27.50. A zero year total throws ArithmeticException.
     */
    private static BigDecimal calculateIncomePercentage(List<ProportionEntity> sortedEntities, BigDecimal totalIncomeForYear, int topN) {
        // 计算前N的收入总和
        BigDecimal topNIncome = sortedEntities.stream()
                .limit(topN)
                .map(ProportionEntity::getTotalSre)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // 计算前N的收入占总收入的比例，保留两位小数并四舍五入
        return topNIncome.multiply(BigDecimal.valueOf(100))
                .divide(totalIncomeForYear, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 获取本期前十大客户分布（收入）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewnNameAndIncome(long userid) {
        // An empty result leaves currentYear at 0 below. Both loops then add nothing, and the
        // method returns an empty list without performing any division.
        List<ProportionEntity> srProportionEntityes = ywfxDao.querynNameAndIncome(userid); //客户名称，订单年份，销售总额
        // ==========================获取本期年份===============================================================================
        //获得最大月份
        Integer maxMouth = ywfxDao.queryMaxMonthOfLatestYear2(userid);
        long currentYear = 0; // 初始化为一个默认值
        // The final copy exists only so that the lambda can read the starting value 0.
        final long finalCurrentYear = currentYear;
        // Only years above 0 are considered. With no rows, currentYear stays 0 and the result is
        // an empty list.
        currentYear = srProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // ==========================获得十大客户===============================================================================
        List<ProportionEntity> srProportionEntityList = new ArrayList<>();
        // zsr is the latest year's total income. It must be complete before the share loop starts,
        // because every share divides by the finished total.
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity srProportion : srProportionEntityes) {
            if (srProportion.getOrderYear().longValue() == currentYear) {
                // The total covers every customer of the year, not just the ten returned, so the
                // shares of the returned rows sum to at most 100.
                zsr = zsr.add(srProportion.getTotalSre());
            }
        }
        // The second pass builds one output entity per latest-year row. A customer that appears in
        // several rows of that year stays as separate entries, each with its own share.
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear) { //如果是今年
                srProportionEntity1.setNsorderKhmc(srProportionEntity.getNsorderKhmc());
                srProportionEntity1.setTotalSre(srProportionEntity.getTotalSre());
                srProportionEntity1.setOrderYear(currentYear);
                // maxMouth comes from queryMaxMonthOfLatestYear2, not from these rows. String
                // concatenation turns a null month into the text null inside the title.
                srProportionEntity1.setTitle(currentYear + "年截止" + maxMouth + "月");
                // The share is rounded to four places of the fraction before scaling, giving two
                // decimals of percent. Example: 123/456 = 0.2697, which becomes 26.97. A zero
                // total throws ArithmeticException.
                srProportionEntity1.setProportion(srProportionEntity.getTotalSre().divide(zsr, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                srProportionEntityList.add(srProportionEntity1);
            }
        }
        // Sorting happens after the shares are computed, so truncating to ten does not change any
        // share.
        srProportionEntityList.sort(Comparator.comparing(ProportionEntity::getTotalSre).reversed()); // 递减排序，使用BigDecimal的compareTo方法
        // Example: 14 latest-year customers sorted by income keep the top ten. Their shares add up
        // to less than 100 whenever the four dropped customers had any income.
        if (srProportionEntityList.size() > 10) {
            // subList returns a view of the built list; it is only read afterwards.
            srProportionEntityList = srProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(srProportionEntityList);

    }

    /**
     * 获取上期前十大客户分布（收入）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldnNameAndIncome(long userid) {
        // Uses the same rows as the current-period customer ranking. The year before the maximum
        // is selected later. An empty result gives currentYear 0 and therefore an empty list.
        List<ProportionEntity> srProportionEntityes = ywfxDao.querynNameAndIncome(userid); //客户名称，订单年份，销售总额
        //==========================获取本期年份===============================================================================
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        // Filtering years above 0 and taking the maximum yields the latest order year. With years
        // 2022, 2023 and 2024 present, currentYear is 2024 and the rows of 2023 are used below.
        currentYear = srProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // ==========================获得十大客户===============================================================================
        List<ProportionEntity> srProportionEntityList = new ArrayList<>();
        // Previous-year total, which must be complete before the share loop because every share
        // divides by it. If that year has rows whose income sums to zero, the divide below throws
        // ArithmeticException.
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity srProportion : srProportionEntityes) {
            // The previous period is simply currentYear - 1. If that year is absent, the result is
            // empty.
            if (srProportion.getOrderYear().longValue() == currentYear - 1) {
                zsr = zsr.add(srProportion.getTotalSre());
            }
        }
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear - 1) { //如果是去年
                srProportionEntity1.setNsorderKhmc(srProportionEntity.getNsorderKhmc());
                srProportionEntity1.setTotalSre(srProportionEntity.getTotalSre());
                // No title is set for the previous period; only the current-period variant carries
                // one.
                srProportionEntity1.setOrderYear(currentYear - 1);
                // Share example: a customer with 50 out of a previous-year total of 400 gives
                // 0.1250. That becomes 12.5000 after multiplying by 100, then 12.50 after
                // setScale.
                srProportionEntity1.setProportion(srProportionEntity.getTotalSre().divide(zsr, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                srProportionEntityList.add(srProportionEntity1);
            }
        }
        // Sorting by income gives the same order as sorting by share whenever the total is
        // positive, since every share in this list divides by that one total.
        srProportionEntityList.sort(Comparator.comparing(ProportionEntity::getTotalSre).reversed()); // 递减排序，使用BigDecimal的compareTo方法
        if (srProportionEntityList.size() > 10) {
            srProportionEntityList = srProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(srProportionEntityList);
    }

    /**
     * 获取本期前十大客户分布（毛利）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewKhNameAndMaori(long userid) {
        // Income rows are per customer and year, with the name in getNsorderKhmc, the year in
        // getOrderYear and the amount in getTotalSre.
        List<ProportionEntity> srProportionEntityes = ywfxDao.querynNameAndIncome(userid); // 获取收入表客户与订单年份（收入）
        // Cost rows are also per customer and year, but with the name in getNcostKh, the year in
        // getCostYear and the amount in getTotalCb. The two lists are therefore joined by a built
        // string key rather than by field equality.
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewKhNameAndCost(userid); // 获取成本表客户名称与订单年份（成本）
        // 将cbProportionEntityes转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            // The key joins customer name and year with "_". A name that contains "_" plus digits
            // could collide with another customer-year. The last cost row for a key wins.
            String key = cbProportionEntity.getNcostKh() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 遍历srProportionEntityes，同时在costMap中查找对应的cbProportionEntity
        List<ProportionEntity> mlProportionEntityes = new ArrayList<>();
        // Each income row looks up its cost by the same name_year key. The lookup succeeds only
        // when both year values print identically, for example 2024 on both sides.
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getNsorderKhmc() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            // Income rows without matching cost rows are left out of both the ranking and the
            // profit total.
            if (cbProportionEntity != null) {
                // 执行毛利计算
                BigDecimal income = srProportionEntity.getTotalSre(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                // Gross profit is income minus cost and can be negative. Negative profits reduce
                // the total used for shares.
                BigDecimal grossProfitMargin = income.subtract(cost); // 毛利
                // 创建新的ProportionEntity来保存每个客户年份的毛利
                ProportionEntity mlProportionEntity = new ProportionEntity();
                // The customer name is stored in the product field. The ranking and output below
                // read it from there.
                mlProportionEntity.setOrderCp(srProportionEntity.getNsorderKhmc());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(grossProfitMargin);
                // 将毛利数据添加到结果列表
                mlProportionEntityes.add(mlProportionEntity);
            } else {
                // 如果没有找到对应的成本数据，则跳过
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        //==========================获取本期年份===============================================================================
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        // The current year is taken only from matched rows. A later year with income but no cost
        // is ignored.
        currentYear = mlProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // ==========================获得各客户的毛利占比===============================================================================
        List<ProportionEntity> mlProportionEntityList = new ArrayList<>();
        // zml sums gross profit over the latest matched year. It must be final before the share
        // loop divides by it, and it can be smaller than any single profit when other customers
        // made losses.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mlProportion : mlProportionEntityes) {
            if (mlProportion.getOrderYear().longValue() == currentYear) {
                zml = zml.add(mlProportion.getCpMl());
            }
        }
        // One output row per matched latest-year income row. Each holds the name (in the product
        // field), the profit, the year and the share.
        for (ProportionEntity mlProportionEntity : mlProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mlProportionEntity.getOrderYear().longValue() == currentYear) { //如果是今年
                mlProportionEntity1.setOrderCp(mlProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMl(mlProportionEntity.getCpMl());
                mlProportionEntity1.setOrderYear(currentYear);
                // The share is profit over the year's total profit. If that total is zero this
                // throws ArithmeticException. If it is negative, the signs of the shares flip.
                mlProportionEntity1.setProportion(mlProportionEntity.getCpMl().divide(zml, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mlProportionEntityList.add(mlProportionEntity1);
            }
        }
        // Sorted by absolute profit amount, descending, before the top ten are taken.
        mlProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMl).reversed()); // 递减排序，使用BigDecimal的compareTo方法
        // Example: twelve customers with profits from 90 down to -5 keep the ten highest. The sort
        // is on signed profit, so customers with losses are last and drop off first.
        if (mlProportionEntityList.size() > 10) {
            mlProportionEntityList = mlProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mlProportionEntityList);
    }

    /**
     * 获取上期前十大客户分布（毛利）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldKhNameAndMaori(long userid) {
        // Performs the identical income and cost join as the current-period profit method. Only
        // the year selected below differs.
        List<ProportionEntity> srProportionEntityes = ywfxDao.querynNameAndIncome(userid); // 获取收入表客户与订单年份（收入）
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewKhNameAndCost(userid); // 获取成本表客户名称与订单年份（成本）
        // 将cbProportionEntityes转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            String key = cbProportionEntity.getNcostKh() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 遍历srProportionEntityes，同时在costMap中查找对应的cbProportionEntity
        List<ProportionEntity> mlProportionEntityes = new ArrayList<>();
        // Unmatched income rows are printed and skipped. Customers with income but no cost row are
        // therefore absent from the previous-year ranking as well.
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getNsorderKhmc() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            if (cbProportionEntity != null) {
                // 执行毛利计算
                BigDecimal income = srProportionEntity.getTotalSre(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                // Profit is signed. Income 100 and cost 130 give -30, which lowers zml and ranks
                // the customer near the bottom.
                BigDecimal grossProfitMargin = income.subtract(cost); // 毛利
                // 创建新的ProportionEntity来保存每个客户年份的毛利
                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getNsorderKhmc());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(grossProfitMargin);
                // 将毛利数据添加到结果列表
                mlProportionEntityes.add(mlProportionEntity);
            } else {
                // 如果没有找到对应的成本数据，则跳过
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        //==========================获取本期年份===============================================================================
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        // The previous period is anchored to the latest year that has matched income and cost. If
        // the newest year lacks cost rows, the previous year shifts back with it.
        currentYear = mlProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // ==========================获得各客户的毛利占比===============================================================================
        List<ProportionEntity> mlProportionEntityList = new ArrayList<>();
        // A zero previous-year total makes the share division throw ArithmeticException. A year
        // with no matched rows at all just produces an empty list, because no row reaches the
        // division.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mlProportion : mlProportionEntityes) {
            // The previous period is one year before the latest matched year.
            if (mlProportion.getOrderYear().longValue() == currentYear - 1) {
                zml = zml.add(mlProportion.getCpMl());
            }
        }
        for (ProportionEntity mlProportionEntity : mlProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mlProportionEntity.getOrderYear().longValue() == currentYear - 1) { //如果是去年
                mlProportionEntity1.setOrderCp(mlProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMl(mlProportionEntity.getCpMl());
                mlProportionEntity1.setOrderYear(currentYear - 1);
                // Example: profit 30 out of a previous-year total of 120 gives 0.2500, which is
                // shown as 25.00.
                mlProportionEntity1.setProportion(mlProportionEntity.getCpMl().divide(zml, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mlProportionEntityList.add(mlProportionEntity1);
            }
        }
        mlProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMl).reversed()); // 递减排序，使用BigDecimal的compareTo方法
        if (mlProportionEntityList.size() > 10) {
            mlProportionEntityList = mlProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mlProportionEntityList);
    }

    /**
     * 获取本期前十大客户分布（毛利率）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewKhNameAndGrossProfitMargin(long userid) {
        // Joins per-customer income and cost by name and year and computes each pair's margin.
        // Each latest-year margin is then expressed relative to the overall latest-year margin.
        List<ProportionEntity> srProportionEntityes = ywfxDao.querynNameAndIncome(userid);
        // 获取成本表客户名称与订单年份（成本）
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewKhNameAndCost(userid);
        // 将成本数据转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            String key = cbProportionEntity.getNcostKh() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 计算毛利率并准备数据结构
        List<ProportionEntity> mllProportionEntityes = new ArrayList<>();
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getNsorderKhmc() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            // Only matched pairs contribute margins, and only they contribute to the income and
            // profit totals used for the overall margin below.
            if (cbProportionEntity != null) {
                BigDecimal income = srProportionEntity.getTotalSre(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                // maori and the margin come from the same subtraction. maori feeds the profit
                // total zml, while the margin is what each output row is ranked by.
                BigDecimal maori = income.subtract(cost);// 毛利
                // The margin is (income - cost)/income as a percent at scale 2. Example: income
                // 200 and cost 150 give 25.00. Zero income throws ArithmeticException.
                BigDecimal grossProfitMargin = income.subtract(cost).divide(income, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP); // 毛利率

                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getNsorderKhmc());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(maori);
                mlProportionEntity.setCpMll(grossProfitMargin);
                // Income is kept on the intermediate entity because the overall margin needs the
                // latest year's summed income.
                mlProportionEntity.setTotalSr(income);
                mllProportionEntityes.add(mlProportionEntity);
            } else {
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        // 确定当前年份
        long currentYear = 0;
        final long finalCurrentYear = currentYear;
        // As in the profit ranking, the year comes only from matched pairs.
        currentYear = mllProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);

        // 计算并筛选当前年份的毛利率
        List<ProportionEntity> mllProportionEntityList = new ArrayList<>();
        // zml and zsr are the latest year's summed profit and income, and the overall margin
        // divides one by the other. With no matched pairs at all, currentYear stays 0, both totals
        // stay zero, and that division throws ArithmeticException.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear) {
                zml = zml.add(mllProportion.getCpMl());
            }
        }
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear) {
                zsr = zsr.add(mllProportion.getTotalSr());
            }
        }
        // 计算总计的毛利率
        BigDecimal zmll = zml.divide(zsr, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Overall margin trace: profits 30 and 20 on incomes 100 and 100 give zml 50 and zsr 200,
        // so zmll is 25.00. A zero zsr throws ArithmeticException before this loop is reached.
        for (ProportionEntity mllProportionEntity : mllProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mllProportionEntity.getOrderYear().longValue() == currentYear) {
                mlProportionEntity1.setOrderCp(mllProportionEntity.getOrderCp());
                // Only the margin is copied to the output; the profit and income amounts stay
                // unset on the returned rows.
                mlProportionEntity1.setCpMll(mllProportionEntity.getCpMll());
                mlProportionEntity1.setOrderYear(currentYear);
                // Each row's proportion is its own margin relative to the overall margin, again
                // times 100. Example: a margin of 30 against an overall 25 gives 120.00. An
                // overall margin of 0.00 throws ArithmeticException.
                mlProportionEntity1.setProportion(mllProportionEntity.getCpMll().divide(zmll, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mllProportionEntityList.add(mlProportionEntity1);
            }
        }
        // 排序并取前十名
        mllProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMll).reversed());
        // Ranking is by each customer's own margin. A small customer with a high margin can
        // therefore outrank a large one.
        if (mllProportionEntityList.size() > 10) {
            mllProportionEntityList = mllProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mllProportionEntityList);
    }

    /**
     * 获取上期前十大客户分布（毛利率）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldKhNameAndGrossProfitMargin(long userid) {
        // Uses the same join and margin arithmetic as the current-period margin method. All totals
        // and output rows are then restricted to the year before the latest matched year.
        List<ProportionEntity> srProportionEntityes = ywfxDao.querynNameAndIncome(userid);
        // 获取成本表客户名称与订单年份（成本）
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewKhNameAndCost(userid);
        // 将成本数据转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            String key = cbProportionEntity.getNcostKh() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 计算毛利率并准备数据结构
        List<ProportionEntity> mllProportionEntityes = new ArrayList<>();
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getNsorderKhmc() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            if (cbProportionEntity != null) {
                BigDecimal income = srProportionEntity.getTotalSre(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                BigDecimal maori = income.subtract(cost);// 毛利
                // The margin is computed here for every matched pair, whatever its year. A zero
                // income in any year throws ArithmeticException, even for a year that is never
                // shown.
                BigDecimal grossProfitMargin = income.subtract(cost).divide(income, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP); // 毛利率

                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getNsorderKhmc());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(maori);
                mlProportionEntity.setCpMll(grossProfitMargin);
                mlProportionEntity.setTotalSr(income);
                mllProportionEntityes.add(mlProportionEntity);
            } else {
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        // 确定当前年份
        long currentYear = 0;
        final long finalCurrentYear = currentYear;
        currentYear = mllProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);

        // 计算并筛选上一年的毛利率
        List<ProportionEntity> mllProportionEntityList = new ArrayList<>();
        // Both totals cover only the previous year. If that year has no matched rows, both stay
        // zero and the overall-margin division throws ArithmeticException rather than returning an
        // empty list.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear - 1) {
                zml = zml.add(mllProportion.getCpMl());
            }
        }
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear - 1) {
                zsr = zsr.add(mllProportion.getTotalSr());
            }
        }
        // 计算总计的毛利率
        BigDecimal zmll = zml.divide(zsr, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        for (ProportionEntity mllProportionEntity : mllProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mllProportionEntity.getOrderYear().longValue() == currentYear - 1) {
                mlProportionEntity1.setOrderCp(mllProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMll(mllProportionEntity.getCpMll());
                mlProportionEntity1.setOrderYear(currentYear - 1);
                // Proportion example: a margin of 15.00 against an overall 20.00 gives 0.7500,
                // which is shown as 75.00.
                mlProportionEntity1.setProportion(mllProportionEntity.getCpMll().divide(zmll, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mllProportionEntityList.add(mlProportionEntity1);
            }
        }
        // 排序并取前十名
        mllProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMll).reversed());
        if (mllProportionEntityList.size() > 10) {
            mllProportionEntityList = mllProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mllProportionEntityList);
    }

    /**
     * 获取本期前十大产品分布（收入）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewCpNameAndIncome(long userid) {
        // Rows are per product and year, with the product name in getOrderCp and the summed income
        // in getTotalSr.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewCpNameAndIncome(userid); //产品名称，订单年份，销售总额
        // ==========================获取本期年份===============================================================================
        Integer maxMouth = ywfxDao.queryMaxMonthOfLatestYear(userid);
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        // With no rows the maximum is absent and currentYear stays 0. No row then matches, and the
        // result is empty without any division.
        currentYear = srProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);
        // ==========================获得各产品的销售额占比===============================================================================
        List<ProportionEntity> srProportionEntityList = new ArrayList<>();
        // zsr is the latest year's total product income. It must be complete before the share loop
        // starts.
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity srProportion : srProportionEntityes) {
            if (srProportion.getOrderYear().longValue() == currentYear) {
                // Product rows carry income in totalSr, while customer rows use totalSre.
                zsr = zsr.add(srProportion.getTotalSr());
            }
        }
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear) { //如果是今年
                srProportionEntity1.setOrderCp(srProportionEntity.getOrderCp());
                srProportionEntity1.setTotalSr(srProportionEntity.getTotalSr());
                srProportionEntity1.setOrderYear(currentYear);
                // maxMouth here comes from queryMaxMonthOfLatestYear, a different DAO call from
                // the one the customer income ranking uses for its title.
                srProportionEntity1.setTitle(currentYear + "年截止" + maxMouth + "月");
                // The share is rounded to four places of the fraction and then scaled to two
                // decimals of percent. A zero year total throws ArithmeticException.
                srProportionEntity1.setProportion(srProportionEntity.getTotalSr().divide(zsr, 4, BigDecimal.ROUND_HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, BigDecimal.ROUND_HALF_UP));
                srProportionEntityList.add(srProportionEntity1);
            }
        }
        // Example: products with 500, 300 and 200 in the latest year get shares 50.00, 30.00 and
        // 20.00 and stay in that order.
        srProportionEntityList.sort(Comparator.comparing(ProportionEntity::getTotalSr).reversed()); // 递减排序
        if (srProportionEntityList.size() > 10) {
            srProportionEntityList = srProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(srProportionEntityList);
    }

    /**
     * 获取上期前十大产品分布（收入）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldCpNameAndIncome(long userid) {
        // Uses the same product rows as the current ranking. Only the year before the maximum is
        // kept, and no title is set.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewCpNameAndIncome(userid); //产品名称，订单年份，销售总额
        // ==========================获取本期年份===============================================================================
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        currentYear = srProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);
        // ==========================获得上一年各产品的销售额占比===============================================================================
        List<ProportionEntity> srProportionEntityList = new ArrayList<>();
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity srProportion : srProportionEntityes) {
            if (srProportion.getOrderYear().longValue() == currentYear - 1) {
                // The total covers only currentYear - 1 rows, so the previous-period shares are
                // relative to that year alone.
                zsr = zsr.add(srProportion.getTotalSr());
            }
        }
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear - 1) { //如果是去年
                srProportionEntity1.setOrderCp(srProportionEntity.getOrderCp());
                srProportionEntity1.setTotalSr(srProportionEntity.getTotalSr());
                srProportionEntity1.setOrderYear(currentYear - 1);
                // Example: 75 out of a previous-year total of 300 gives 0.2500, which is set to
                // 25.00.
                srProportionEntity1.setProportion(srProportionEntity.getTotalSr().divide(zsr, 4, BigDecimal.ROUND_HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, BigDecimal.ROUND_HALF_UP));
                srProportionEntityList.add(srProportionEntity1);
            }
        }
        srProportionEntityList.sort(Comparator.comparing(ProportionEntity::getTotalSr).reversed()); // 递减排序
        if (srProportionEntityList.size() > 10) {
            srProportionEntityList = srProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(srProportionEntityList);
    }

    /**
     * 获取本期前十大产品分布（毛利）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewCpNameAndMaori(long userid) {
        // Product income rows are joined below with product cost rows by product name and year.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewCpNameAndIncome(userid); // 产品收入
        // Cost rows carry the product in getCostCp, the year in getCostYear and the amount in
        // getTotalCb.
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewCpNameAndCost(userid); // 产品成本
        // 将成本数据转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            // The cost key is product plus year, joined by "_"; the last duplicate wins.
            String key = cbProportionEntity.getCostCp() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 按产品与年份匹配收入和成本，计算毛利
        List<ProportionEntity> mlProportionEntityes = new ArrayList<>();
        // An income row whose product_year key has no cost row is printed and left out of every
        // total below.
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getOrderCp() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            if (cbProportionEntity != null) {
                BigDecimal income = srProportionEntity.getTotalSr(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                // Profit is signed, so income 80 and cost 100 give -20.
                BigDecimal grossProfitMargin = income.subtract(cost); // 毛利
                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getOrderCp());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(grossProfitMargin);
                mlProportionEntityes.add(mlProportionEntity);
            } else {
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        // 确定当前年份
        long currentYear = 0;
        final long finalCurrentYear = currentYear;
        currentYear = mlProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);
        // 计算当前年份各产品的毛利占比
        List<ProportionEntity> mlProportionEntityList = new ArrayList<>();
        // zml sums signed profit for the latest year. Losses shrink it, and a total of exactly
        // zero makes the share division throw ArithmeticException.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mlProportion : mlProportionEntityes) {
            if (mlProportion.getOrderYear().longValue() == currentYear) {
                zml = zml.add(mlProportion.getCpMl());
            }
        }
        for (ProportionEntity mlProportionEntity : mlProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mlProportionEntity.getOrderYear().longValue() == currentYear) {
                mlProportionEntity1.setOrderCp(mlProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMl(mlProportionEntity.getCpMl());
                mlProportionEntity1.setOrderYear(currentYear);
                // Example: product profits 60, 30 and 10 give zml 100 and shares 60.00, 30.00 and
                // 10.00.
                mlProportionEntity1.setProportion(mlProportionEntity.getCpMl().divide(zml, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mlProportionEntityList.add(mlProportionEntity1);
            }
        }
        // Sorted by signed profit, descending. Ties keep their insertion order because List.sort
        // is stable.
        mlProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMl).reversed());
        if (mlProportionEntityList.size() > 10) {
            mlProportionEntityList = mlProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mlProportionEntityList);
    }

    /**
     * 获取上期前十大产品分布（毛利）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldCpNameAndMaori(long userid) {
        // Uses the same join as the current product-profit method. Output is restricted below to
        // the year before the latest matched year.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewCpNameAndIncome(userid); // 产品收入
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewCpNameAndCost(userid); // 产品成本
        // 将成本数据转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            String key = cbProportionEntity.getCostCp() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 按产品与年份匹配收入和成本，计算毛利与毛利率
        List<ProportionEntity> mlProportionEntityes = new ArrayList<>();
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getOrderCp() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            if (cbProportionEntity != null) {
                BigDecimal income = srProportionEntity.getTotalSr(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                // The margin computed next divides by income for every matched pair of every year.
                // A zero income anywhere throws ArithmeticException.
                BigDecimal maori = income.subtract(cost); // 毛利
                // The margin is computed but not used for ranking here; rows are ranked by profit
                // amount.
                BigDecimal grossProfitMargin = income.subtract(cost).divide(income, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP); // 毛利率
                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getOrderCp());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(maori);
                mlProportionEntity.setCpMll(grossProfitMargin);
                mlProportionEntityes.add(mlProportionEntity);
            } else {
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        // 确定当前年份
        long currentYear = 0;
        final long finalCurrentYear = currentYear;
        currentYear = mlProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);
        // 计算上一年各产品的毛利占比
        List<ProportionEntity> mlProportionEntityList = new ArrayList<>();
        // Previous-year profit total. If that year is absent the total stays zero, but no row then
        // passes the share filter, so nothing is divided.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mlProportion : mlProportionEntityes) {
            if (mlProportion.getOrderYear().longValue() == currentYear - 1) {
                zml = zml.add(mlProportion.getCpMl());
            }
        }
        for (ProportionEntity mlProportionEntity : mlProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mlProportionEntity.getOrderYear().longValue() == currentYear - 1) {
                mlProportionEntity1.setOrderCp(mlProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMl(mlProportionEntity.getCpMl());
                mlProportionEntity1.setOrderYear(currentYear - 1);
                mlProportionEntity1.setProportion(mlProportionEntity.getCpMl().divide(zml, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mlProportionEntityList.add(mlProportionEntity1);
            }
        }
        // Ranking by signed profit puts loss-making products last.
        mlProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMl).reversed());
        if (mlProportionEntityList.size() > 10) {
            mlProportionEntityList = mlProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mlProportionEntityList);
    }

    /**
     * 获取本期前十大产品分布（毛利率）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewCpNameAndGrossProfitMargin(long userid) {
        // Product margin ranking: joins income and cost by product and year, computes each margin,
        // and scales it against the overall latest-year margin.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewCpNameAndIncome(userid);
        // 获取产品成本
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewCpNameAndCost(userid);
        // 将成本数据转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            String key = cbProportionEntity.getCostCp() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 计算毛利率并准备数据结构
        List<ProportionEntity> mllProportionEntityes = new ArrayList<>();
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getOrderCp() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            if (cbProportionEntity != null) {
                BigDecimal income = srProportionEntity.getTotalSr(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                BigDecimal maori = income.subtract(cost);// 毛利
                // Zero product income throws ArithmeticException before any ranking.
                BigDecimal grossProfitMargin = income.subtract(cost).divide(income, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP); // 毛利率

                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getOrderCp());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(maori);
                mlProportionEntity.setCpMll(grossProfitMargin);
                // Income is kept so that zsr below can total the latest year's income.
                mlProportionEntity.setTotalSr(income);
                mllProportionEntityes.add(mlProportionEntity);
            } else {
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        // 确定当前年份
        long currentYear = 0;
        final long finalCurrentYear = currentYear;
        currentYear = mllProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);

        // 计算并筛选当前年份的毛利率
        List<ProportionEntity> mllProportionEntityList = new ArrayList<>();
        // zml and zsr give the overall latest-year margin. With profits 40 and 10 on incomes 100
        // and 100, that is 50/200, or 25.00.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear) {
                zml = zml.add(mllProportion.getCpMl());
            }
        }
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear) {
                zsr = zsr.add(mllProportion.getTotalSr());
            }
        }
        // 计算总计的毛利率
        BigDecimal zmll = zml.divide(zsr, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Each product's proportion divides its own margin by the overall margin. A product at
        // 40.00 against 25.00 gives 1.6000, then 160.00. An overall margin of 0.00 throws
        // ArithmeticException.
        for (ProportionEntity mllProportionEntity : mllProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mllProportionEntity.getOrderYear().longValue() == currentYear) {
                mlProportionEntity1.setOrderCp(mllProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMll(mllProportionEntity.getCpMll());
                mlProportionEntity1.setOrderYear(currentYear);
                mlProportionEntity1.setProportion(mllProportionEntity.getCpMll().divide(zmll, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mllProportionEntityList.add(mlProportionEntity1);
            }
        }
        // 排序并取前十名
        mllProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMll).reversed());
        if (mllProportionEntityList.size() > 10) {
            mllProportionEntityList = mllProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mllProportionEntityList);
    }

    /**
     * 获取上期前十大产品分布（毛利率）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldCpNameAndGrossProfitMargin(long userid) {
        // Same as the current product-margin method, but every total and output row is for the
        // year before the latest matched year.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewCpNameAndIncome(userid);
        // 获取产品成本
        List<ProportionEntity> cbProportionEntityes = ywfxDao.queryNewCpNameAndCost(userid);
        // 将成本数据转换为方便查询的Map
        Map<String, ProportionEntity> costMap = new HashMap<>();
        for (ProportionEntity cbProportionEntity : cbProportionEntityes) {
            String key = cbProportionEntity.getCostCp() + "_" + cbProportionEntity.getCostYear();
            costMap.put(key, cbProportionEntity);
        }
        // 计算毛利率并准备数据结构
        List<ProportionEntity> mllProportionEntityes = new ArrayList<>();
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            String key = srProportionEntity.getOrderCp() + "_" + srProportionEntity.getOrderYear();
            ProportionEntity cbProportionEntity = costMap.get(key);
            if (cbProportionEntity != null) {
                BigDecimal income = srProportionEntity.getTotalSr(); // 收入
                BigDecimal cost = cbProportionEntity.getTotalCb(); // 成本
                BigDecimal maori = income.subtract(cost);// 毛利
                // The margin is computed for every matched pair regardless of year. An income of
                // zero in any year therefore stops the request with ArithmeticException.
                BigDecimal grossProfitMargin = income.subtract(cost).divide(income, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP); // 毛利率

                ProportionEntity mlProportionEntity = new ProportionEntity();
                mlProportionEntity.setOrderCp(srProportionEntity.getOrderCp());
                mlProportionEntity.setOrderYear(srProportionEntity.getOrderYear());
                mlProportionEntity.setCpMl(maori);
                mlProportionEntity.setCpMll(grossProfitMargin);
                mlProportionEntity.setTotalSr(income);
                mllProportionEntityes.add(mlProportionEntity);
            } else {
                System.out.println("未找到对应的成本数据：" + key);
            }
        }
        // 确定当前年份
        long currentYear = 0;
        final long finalCurrentYear = currentYear;
        currentYear = mllProportionEntityes.stream()
                .mapToLong(ProportionEntity::getOrderYear)
                .filter(orderYear -> orderYear > finalCurrentYear)
                .max()
                .orElse(currentYear);

        // 计算并筛选上一年的毛利率
        List<ProportionEntity> mllProportionEntityList = new ArrayList<>();
        // A previous year with no matched products leaves zml and zsr at zero. The overall-margin
        // division then throws ArithmeticException rather than returning an empty list.
        BigDecimal zml = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear - 1) {
                zml = zml.add(mllProportion.getCpMl());
            }
        }
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity mllProportion : mllProportionEntityes) {
            if (mllProportion.getOrderYear().longValue() == currentYear - 1) {
                zsr = zsr.add(mllProportion.getTotalSr());
            }
        }
        // 计算总计的毛利率
        BigDecimal zmll = zml.divide(zsr, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        for (ProportionEntity mllProportionEntity : mllProportionEntityes) {
            ProportionEntity mlProportionEntity1 = new ProportionEntity();
            if (mllProportionEntity.getOrderYear().longValue() == currentYear - 1) {
                mlProportionEntity1.setOrderCp(mllProportionEntity.getOrderCp());
                mlProportionEntity1.setCpMll(mllProportionEntity.getCpMll());
                mlProportionEntity1.setOrderYear(currentYear - 1);
                // Relative margin: the row margin over the overall margin times 100.
                mlProportionEntity1.setProportion(mllProportionEntity.getCpMll().divide(zmll, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                mllProportionEntityList.add(mlProportionEntity1);
            }
        }
        // 排序并取前十名
        mllProportionEntityList.sort(Comparator.comparing(ProportionEntity::getCpMll).reversed());
        if (mllProportionEntityList.size() > 10) {
            mllProportionEntityList = mllProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(mllProportionEntityList);
    }

    /**
     * 价格需求弹性
     *
     * @param userid 用户标识
     * @return 产品价格弹性
     * @discription 查询产品价格弹性
     */
    public ResponseDTO<List<YwfxCpEntity>> queryPriceDemand(long userid) {
        // Rows are monthly per product: the product in getOrderCp, the month in getOrderYearmonth,
        // the volume in getCpXl and the total amount in getCpZjg.
        List<YwfxCpEntity> ywfxCpEntitie = ywfxDao.queryMonthCpXlJg(userid);
        // Prints the raw rows to standard output on every call.
        System.out.println(ywfxCpEntitie);
        // The nested map product to month to row lets each month find its predecessor by key
        // rather than by scanning the list.
        Map<String, Map<YearMonth, YwfxCpEntity>> productData = new HashMap<>();
        for (YwfxCpEntity entity : ywfxCpEntitie) {
            // Keyed by product then month. A duplicate (product, month) row overwrites the earlier
            // one, and only the last is used.
            productData.computeIfAbsent(entity.getOrderCp(), k -> new HashMap<>())
                    .put(entity.getOrderYearmonth(), entity);
        }
        List<YwfxCpEntity> resultList = new ArrayList<>();

        // Products and months are iterated in HashMap order, so the order of results before the
        // sort below is unspecified.
        for (String product : productData.keySet()) {
            Map<YearMonth, YwfxCpEntity> productSalesData = productData.get(product);
            // 遍历每个月，计算价格需求弹性
            for (YearMonth month : productSalesData.keySet()) {
                YwfxCpEntity currentMonthData = productSalesData.get(month);

                // minusMonths handles year boundaries, so January 2024 looks up December 2023.
                YearMonth previousMonth = month.minusMonths(1);
                YwfxCpEntity previousYearMonthData = productSalesData.get(previousMonth);

                // Only months whose calendar predecessor exists for the same product produce a
                // row. A product with a gap month gets no row for the month after the gap.
                if (previousYearMonthData != null) {
                    // 计算销量变化、价格变化、平均销量和平均价格
                    BigDecimal salesChange = currentMonthData.getCpXl().subtract(previousYearMonthData.getCpXl()).abs();
                    // Unit price is total amount divided by volume, at scale 10. A month with zero
                    // volume throws ArithmeticException here and aborts the whole request; there
                    // is no guard around it.
                    BigDecimal priceChange = currentMonthData.getCpZjg().divide(currentMonthData.getCpXl(), 10, BigDecimal.ROUND_HALF_UP).abs()
                            .subtract(previousYearMonthData.getCpZjg().divide(previousYearMonthData.getCpXl(), 10, BigDecimal.ROUND_HALF_UP)).abs();
                    // The average volume is rounded to scale 2 while prices keep scale 10. Volumes
                    // that differ only past the second decimal share the same average.
                    BigDecimal averageSales = (currentMonthData.getCpXl().add(previousYearMonthData.getCpXl())).divide(BigDecimal.valueOf(2), 2, BigDecimal.ROUND_HALF_UP).abs();
                    // The average price is the mean of the two unit prices, at scale 10. Example:
                    // 1000 over 100 units and 960 over 80 units give prices 10 and 12 and an
                    // average of 11.
                    BigDecimal averagePrice = (currentMonthData.getCpZjg().divide(currentMonthData.getCpXl(), 10, BigDecimal.ROUND_HALF_UP)
                            .add(previousYearMonthData.getCpZjg().divide(previousYearMonthData.getCpXl(), 10, BigDecimal.ROUND_HALF_UP)))
                            .divide(BigDecimal.valueOf(2), 10, BigDecimal.ROUND_HALF_UP).abs();

                    // 检查除数是否为零
                    if (priceChange.compareTo(BigDecimal.ZERO) == 0) {
                        // A zero price change gives elasticity 0. It is stored in the volume
                        // field, like every result in this method.
                        YwfxCpEntity resultEntity = new YwfxCpEntity();
                        resultEntity.setOrderCp(product);
                        resultEntity.setOrderYearmonth(month);
                        resultEntity.setCpXl(BigDecimal.ZERO);
                        resultList.add(resultEntity);
                        continue; // 跳过后续计算
                    }
                    // A zero sales change is also reported as 0. Mathematically the formula would
                    // also give 0, but this avoids dividing 0 by a ratio.
                    if (salesChange.compareTo(BigDecimal.ZERO) == 0) {
                        YwfxCpEntity resultEntity = new YwfxCpEntity();
                        resultEntity.setOrderCp(product);
                        resultEntity.setOrderYearmonth(month);
                        resultEntity.setCpXl(BigDecimal.ZERO);
                        resultList.add(resultEntity);
                        continue; // 跳过后续计算
                    }

                    // 计算价格需求弹性
                    BigDecimal priceElasticity = (salesChange.divide(averageSales, 10, BigDecimal.ROUND_HALF_UP))
                            .divide(priceChange.divide(averagePrice, 10, BigDecimal.ROUND_HALF_UP), 10, BigDecimal.ROUND_HALF_UP).abs();

                    // 将结果存储到列表中
                    YwfxCpEntity resultEntity = new YwfxCpEntity();
                    // Elasticity trace with the prices above: volumes 100 and 80 give a change of
                    // 20 and an average of 90.00, so (20/90)/(2/11) is about 1.2222.
                    resultEntity.setOrderCp(product);
                    resultEntity.setOrderYearmonth(month);
                    // The elasticity goes into the volume field through setCpXl. Result rows carry
                    // only the product, the month and that value.
                    resultEntity.setCpXl(priceElasticity);
                    resultList.add(resultEntity);
                }
            }
        }
        // Sorting before the latest-year filter keeps the returned list in ascending month order;
        // products within one month keep the HashMap iteration order.
        resultList.sort(Comparator.comparing(YwfxCpEntity::getOrderYearmonth));

        // 获取最新月份的年份
        Optional<YearMonth> latestYearMonth = resultList.stream()
                .map(YwfxCpEntity::getOrderYearmonth)
                .max(YearMonth::compareTo);

        // Example: results in 2023-11, 2023-12 and 2024-01 keep only 2024-01. The filter is by the
        // calendar year of the latest month, not by the last twelve months.
        if (latestYearMonth.isPresent()) {
            int latestYear = latestYearMonth.get().getYear();

            // 过滤出最新年份的数据
            List<YwfxCpEntity> latestYearData = resultList.stream()
                    .filter(entity -> entity.getOrderYearmonth().getYear() == latestYear)
                    .collect(Collectors.toList());
            return ResponseDTO.ok(latestYearData);
        }
        // An empty list is returned when no product had two consecutive months.
        return ResponseDTO.ok(Collections.emptyList());
    }

    /**
     * @param userid 用户ID
     * @return 边际成本分析
     * @discription 边际成本分析
     */
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> queryMarginalCost(long userid) {
        // Monthly rows per product: the product in getCpProduct, the month in getCpMonth, the
        // volume in getCpXl and the cost in getCpCost.
        List<CpQdBySrCbMlMllEntity> ywfxQdEntitie = ywfxDao.queryMonthQdXlCb(userid);
        Map<String, Map<YearMonth, CpQdBySrCbMlMllEntity>> productData = new HashMap<>();

        // 将数据存储到嵌套的Map中，方便访问每个产品的每个月数据
        for (CpQdBySrCbMlMllEntity entity : ywfxQdEntitie) {
            // A duplicate (product, month) row replaces the earlier one.
            productData.computeIfAbsent(entity.getCpProduct(), k -> new HashMap<>())
                    .put(entity.getCpMonth(), entity);
        }

        List<CpQdBySrCbMlMllEntity> resultList = new ArrayList<>();

        for (String product : productData.keySet()) {
            Map<YearMonth, CpQdBySrCbMlMllEntity> productSalesData = productData.get(product);
            // 遍历每个月，计算边际成本
            for (YearMonth month : productSalesData.keySet()) {
                CpQdBySrCbMlMllEntity currentMonthData = productSalesData.get(month);
                YearMonth previousMonth = month.minusMonths(1);
                CpQdBySrCbMlMllEntity previousYearMonthData = productSalesData.get(previousMonth);

                // A month without the calendar month before it for the same product yields no row
                // at all. queryMarginalCostn differs here: it treats a missing month as zeros.
                if (previousYearMonthData != null) {
                    // 计算销量和成本的变化量
                    BigDecimal salesChange = currentMonthData.getCpXl().subtract(previousYearMonthData.getCpXl()).abs();
                    // Unlike salesChange, costChange keeps its sign here. The final abs below
                    // removes it from the result.
                    BigDecimal costChange = (currentMonthData.getCpCost().subtract(previousYearMonthData.getCpCost()));
                    // These prints run for every consecutive pair and write only to standard
                    // output.
                    System.out.println("销量变化");
                    System.out.println(salesChange);
                    System.out.println("成本变化");
                    System.out.println(costChange);
                    // 计算平均销量和平均成本
                    BigDecimal averageSales = (currentMonthData.getCpXl().add(previousYearMonthData.getCpXl()))
                            .divide(BigDecimal.valueOf(2), 10, BigDecimal.ROUND_HALF_UP).abs(); // 平均销量
                    // averageCost is not passed through abs. With a negative cost sum, the ratio
                    // is negative before the final abs.
                    BigDecimal averageCost = (currentMonthData.getCpCost().add(previousYearMonthData.getCpCost()))
                            .divide(BigDecimal.valueOf(2), 10, BigDecimal.ROUND_HALF_UP);
                    System.out.println("平均销量");
                    System.out.println(averageSales);
                    System.out.println("平均成本");
                    System.out.println(averageCost);

                    // 检查除数是否为零
                    if (salesChange.compareTo(BigDecimal.ZERO) == 0) {
                        // A zero volume change is reported as 0 before any division by the volume
                        // ratio.
                        CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
                        resultEntity.setCpProduct(product);
                        resultEntity.setCpMonth(month);
                        resultEntity.setCpXl(BigDecimal.ZERO);
                        resultList.add(resultEntity);
                        continue; // 跳过后续计算
                    }
                    // A zero cost change makes the numerator zero, and the month is reported as 0
                    // directly.
                    if (costChange.compareTo(BigDecimal.ZERO) == 0) {
                        CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
                        resultEntity.setCpProduct(product);
                        resultEntity.setCpMonth(month);
                        resultEntity.setCpXl(BigDecimal.ZERO);
                        resultList.add(resultEntity);
                        continue; // 跳过后续计算
                    }

                    // 计算边际成本
                    System.out.println("成本变化/平均成本：" + costChange.divide(averageCost, 10, BigDecimal.ROUND_HALF_UP));
                    System.out.println("销量变化/平均销量：" + salesChange.divide(averageSales, 10, BigDecimal.ROUND_HALF_UP));

                    // Despite the variable name, this is (|Δcost|/avgCost)/(|Δvolume|/avgVolume).
                    // Example: cost 200 to 240 and volume 50 to 60 gives (40/220)/(10/55) = 1.0. A
                    // zero averageCost throws ArithmeticException here.
                    BigDecimal priceElasticity = (costChange.divide(averageCost, 10, BigDecimal.ROUND_HALF_UP))
                            .divide(salesChange.divide(averageSales, 10, BigDecimal.ROUND_HALF_UP), 10, BigDecimal.ROUND_HALF_UP).abs();
                    // 打印结果
                    System.out.println("产品 " + product + " 在 " + month + " 的边际成本: " + priceElasticity);

                    // 将结果存储到列表中
                    CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
                    // Example: cost 300 to 270 and volume 40 to 60 give (-30/285)/(20/50). The
                    // final abs makes this about 0.2632.
                    resultEntity.setCpProduct(product);
                    resultEntity.setCpMonth(month);
                    // The ratio is stored in the volume field of the result entity; consumers read
                    // it from cpXl.
                    resultEntity.setCpXl(priceElasticity);
                    resultList.add(resultEntity);
                }
            }
        }

        // Ascending month sort happens before the year filter, as in the elasticity method.
        resultList.sort(Comparator.comparing(CpQdBySrCbMlMllEntity::getCpMonth));

        // 获取最新月份的年份
        Optional<YearMonth> latestYearMonth = resultList.stream()
                .map(CpQdBySrCbMlMllEntity::getCpMonth)
                .max(YearMonth::compareTo);

        // Only results in the calendar year of the latest result month are returned.
        if (latestYearMonth.isPresent()) {
            int latestYear = latestYearMonth.get().getYear();
            // 过滤出最新年份的数据
            List<CpQdBySrCbMlMllEntity> latestYearData = resultList.stream()
                    .filter(entity -> entity.getCpMonth().getYear() == latestYear)
                    .collect(Collectors.toList());
            return ResponseDTO.ok(latestYearData);
        }

        return ResponseDTO.ok(Collections.emptyList());
    }

    @Operation(summary = "获取交付周期分析")
    public ResponseDTO<List<Map<String, Object>>> getDeliveryCycle(String employeeId) {
        // Returns the DAO rows as maps exactly as the DAO gives them, with no filtering or
        // arithmetic. The id is passed as a String.
        return ResponseDTO.ok(ywfxDao.queryDeliveryCycle(employeeId));
    }

    /*
     * 按月计算边际成本率
     */
    public ResponseDTO<List<MarginalCostn>> queryMarginalCostn(long userid) {
        // Rows are monthly, with cost in getAllCost and volume in getKhXl. The list returned by
        // the DAO is sorted in place by month on the next step.
        List<MarginalCostn> ywfxQdEntitie = ywfxDao.queryMarginalCostn(userid);
        // 按照日期排序
        ywfxQdEntitie.sort(Comparator.comparing(MarginalCostn::getKhMonth));

        // 构建月份到数据的映射以便快速查找
        Map<YearMonth, MarginalCostn> monthMap = new HashMap<>();
        for (MarginalCostn m : ywfxQdEntitie) {
            // If two rows share a month, the later one in sorted order wins as the "previous"
            // value. The loop below still emits one result per row, so that month appears twice.
            monthMap.put(m.getKhMonth(), m);
        }

        List<MarginalCostn> resultList = new ArrayList<>();

        // Each current-month row is read from the sorted list, not from monthMap. Rows are never
        // merged by month.
        for (MarginalCostn current : ywfxQdEntitie) {
            // Every row yields exactly one result, including the first month, whose predecessor is
            // absent.
            YearMonth currentMonth = current.getKhMonth();
            YearMonth prevMonth = currentMonth.minusMonths(1);

            // 处理前期数据（如果不存在则使用零值）
            MarginalCostn prev;
            // A missing previous month is treated as zeros, not skipped. The first month in the
            // data therefore always gets a result: its change equals its own value, and its
            // average is half of it.
            if (monthMap.containsKey(prevMonth)) {
                // A fresh copy is built so that a null previous-month cost or volume can become
                // zero without changing the row held in monthMap.
                prev = new MarginalCostn();
                MarginalCostn prevOriginal = monthMap.get(prevMonth);
                prev.setUserId(prevOriginal.getUserId());
                prev.setKhMonth(prevMonth);
                // 确保前期数据不为null
                prev.setAllCost(prevOriginal.getAllCost() != null ? prevOriginal.getAllCost() : BigDecimal.ZERO);
                prev.setKhXl(prevOriginal.getKhXl() != null ? prevOriginal.getKhXl() : BigDecimal.ZERO);
            } else {
                // Example: a first month with cost 100 and volume 20 against zeros gives a cost
                // ratio of 100/50.00 = 2 and a volume ratio of 20/10.00 = 2, so the rate is 1.
                prev = new MarginalCostn();
                prev.setUserId(current.getUserId());
                prev.setKhMonth(prevMonth);
                prev.setAllCost(BigDecimal.ZERO);
                prev.setKhXl(BigDecimal.ZERO);
            }

            // 当前月数据（确保不为null）
            BigDecimal currentCost = current.getAllCost() != null ? current.getAllCost() : BigDecimal.ZERO;
            BigDecimal prevCost = prev.getAllCost();
            // The cost change is absolute, so a drop from 100 to 60 counts the same as a rise from
            // 60 to 100.
            BigDecimal costChange = currentCost.subtract(prevCost).abs();
            // Halving at scale 2 means averages below 0.005 round to 0.00. Example: cost 100 this
            // month and 60 last month gives avgCost 80.00 and costChange 40.
            BigDecimal avgCost = currentCost.add(prevCost)
                    .divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP);

            // A null volume counts as zero, like a null cost above.
            BigDecimal currentXl = current.getKhXl() != null ? current.getKhXl() : BigDecimal.ZERO;
            BigDecimal prevXl = prev.getKhXl();
            BigDecimal xlChange = currentXl.subtract(prevXl).abs();
            BigDecimal avgXl = currentXl.add(prevXl)
                    .divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP);

            // 计算边际比率（处理除零和极端情况）
            BigDecimal marginalRate = BigDecimal.ZERO;
            // Every division failure inside this block, such as a zero average cost or zero
            // average volume, leaves marginalRate at zero instead of stopping the whole month
            // list.
            try {
                // The zero checks use equals, which compares scale as well as value. avgCost is
                // always scale 2, so a zero average is 0.00 and does not equal BigDecimal.ZERO at
                // scale 0. A zero average therefore reaches the divide, which throws
                // ArithmeticException, and the catch below leaves marginalRate at zero.
                if (!avgCost.equals(BigDecimal.ZERO) && !xlChange.equals(BigDecimal.ZERO)) {
                    BigDecimal costRatio = costChange.divide(avgCost, 10, RoundingMode.HALF_UP);
                    // Worked example: volume 30 now and 10 before gives xlChange 20 and avgXl
                    // 20.00, so xlRatio is 1. With costRatio 0.5, marginalRate is 0.5.
                    BigDecimal xlRatio = xlChange.divide(avgXl, 10, RoundingMode.HALF_UP);

                    // xlRatio is scale 10, so equals against scale-0 zero never matches. A zero
                    // avgXl is instead caught as an ArithmeticException from the division just
                    // above.
                    if (!xlRatio.equals(BigDecimal.ZERO)) {
                        // A zero volume change with a nonzero scale, such as 0.00, passes the
                        // equals check above. xlRatio then becomes 0E-10, this division throws,
                        // and the catch turns it into a zero rate.
                        marginalRate = costRatio.divide(xlRatio, 10, RoundingMode.HALF_UP).abs();
                    }
                }
            } catch (ArithmeticException e) {
                // 忽略除零异常
            }

            // 构建结果对象
            MarginalCostn entity = new MarginalCostn();
            // Result rows carry only the month and the rate. Cost, volume and user id are not
            // copied.
            entity.setKhMonth(currentMonth);
            entity.setMarginalRate(marginalRate);
            resultList.add(entity);
        }
        // Prints the whole result list to standard output before returning.
        System.out.println(resultList);
        return ResponseDTO.ok(resultList);
    }
    /**
     * 获取本期前十大渠道分析（收入）
     */
    public ResponseDTO<List<ProportionEntity>> queryNewQdNameAndIncome(long userid) {
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewQdNameAndIncome(userid); //渠道名称，订单年份，销售总额
        // ==========================获取本期年份===============================================================================
        Integer maxMouth = ywfxDao.queryMaxMonthOfLatestYear(userid);
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        currentYear = srProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // ==========================获得最新年份前十大渠道占比===============================================================================
        List<ProportionEntity> srProportionEntityList = new ArrayList<>();
        // Latest-year total channel income. If matching rows sum to zero, the share loop throws
        // ArithmeticException.
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity srProportion : srProportionEntityes) {
            if (srProportion.getOrderYear().longValue() == currentYear) {
                zsr = zsr.add(srProportion.getTotalSr());
            }
        }
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear) { //如果是今年
                // Channel rows use getOrderQd for the name. The product and customer fields stay
                // unset.
                srProportionEntity1.setOrderQd(srProportionEntity.getOrderQd());
                srProportionEntity1.setTotalSr(srProportionEntity.getTotalSr());// 设置渠道总收入
                srProportionEntity1.setOrderYear(currentYear);// 设置销售年份为当前年份
                // The title uses queryMaxMonthOfLatestYear, the same month query as the product
                // income ranking.
                srProportionEntity1.setTitle(currentYear + "年截止" + maxMouth + "月");
                srProportionEntity1.setProportion(srProportionEntity.getTotalSr().divide(zsr, 4, BigDecimal.ROUND_HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, BigDecimal.ROUND_HALF_UP));
                srProportionEntityList.add(srProportionEntity1);
            }
        }
        srProportionEntityList.sort(Comparator.comparing(ProportionEntity::getTotalSr).reversed()); // 递减排序，使用BigDecimal的compareTo方法
        if (srProportionEntityList.size() > 10) {
            srProportionEntityList = srProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(srProportionEntityList);
    }

    /*
     * @param userid 用户标识
     * @return 前十大渠道（毛利）
     * @discription 获取本期前十大渠道分析（毛利）
     */
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> queryNewQdNameAndMl(long userid) {
        // 1. 获取月度渠道毛利数据
        List<CpQdBySrCbMlMllEntity> cpQdBySrCbMlMllEntity = ywfxDao.queryCpQdBySrCbMlMll(userid);
        // 获取最新月份
        Optional<YearMonth> latestDate = cpQdBySrCbMlMllEntity.stream().map(CpQdBySrCbMlMllEntity::getCpMonth).max(YearMonth::compareTo);
        // get() throws NoSuchElementException when the query returns no rows.
        YearMonth newDate = latestDate.get();
        // 2. 过滤出最新一年的数据
        List<CpQdBySrCbMlMllEntity> latestEntities = cpQdBySrCbMlMllEntity.stream().filter(entity -> entity.getCpMonth().getYear() == newDate.getYear()).collect(Collectors.toList());
        // 3. 根据渠道聚合计算渠道毛利总额
        Map<String, BigDecimal> channelProfitMap = latestEntities.stream()
                .collect(Collectors.groupingBy(CpQdBySrCbMlMllEntity::getCpChannel,
                        Collectors.mapping(CpQdBySrCbMlMllEntity::getCpGrossprofit,
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        // 4. 计算总毛利和各渠道毛利占比
        BigDecimal totalProfit = channelProfitMap.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // 5. 构建结果列表
        List<CpQdBySrCbMlMllEntity> resultList = new ArrayList<>();
        // Rows are grouped by getCpChannel. groupingBy throws NullPointerException for a null
        // channel, and a null profit value makes the add in the reducer throw as well.
        for (Map.Entry<String, BigDecimal> entry : channelProfitMap.entrySet()) {
            String channel = entry.getKey();
            // Example: channel profits 30 and 90 give a total of 120 and shares of 25.00 and
            // 75.00. A total of zero or less sets every share to 0.
            BigDecimal profit = entry.getValue();
            // 计算毛利占比
            BigDecimal profitPercentage = totalProfit.compareTo(BigDecimal.ZERO) > 0 ? profit.multiply(BigDecimal.valueOf(100)).divide(totalProfit, 2, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO;
            // 创建结果实体
            CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
            resultEntity.setCpChannel(channel);
            // Output rows carry the channel, its summed latest-year profit and the share. The
            // share is computed before the top-ten cut, so it stays relative to all channels.
            resultEntity.setCpGrossprofit(profit);
            resultEntity.setProportion(profitPercentage);
            resultList.add(resultEntity);
        }
        // 6. 按毛利降序排序并取前十名
        resultList.sort(Comparator.comparing(CpQdBySrCbMlMllEntity::getCpGrossprofit).reversed());
        if (resultList.size() > 10) {
            // The top ten are copied into a new list so the result does not share storage with the
            // full list.
            resultList = new ArrayList<>(resultList.subList(0, 10));
        }
        return ResponseDTO.ok(resultList);
    }

    /**
     * @param userid 用户标识
     * @return 前十大渠道（毛利）
     * @discription 上年度前十大渠道（毛利）
     */
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> queryOldQdNameAndMl(long userid) {
        // Uses the same monthly channel rows as the current-year profit ranking.
        List<CpQdBySrCbMlMllEntity> cpQdBySrCbMlMllEntity = ywfxDao.queryCpQdBySrCbMlMll(userid);
        // 获取最新月份
        Optional<YearMonth> latestDate = cpQdBySrCbMlMllEntity.stream().map(CpQdBySrCbMlMllEntity::getCpMonth).max(YearMonth::compareTo);
        // get() throws NoSuchElementException on an empty result. If only the latest year has
        // data, the previous-year filter keeps nothing and an empty list is returned.
        YearMonth newYearMonth = latestDate.get();
        // 获取上一年的数据
        List<CpQdBySrCbMlMllEntity> lastYearEntities = cpQdBySrCbMlMllEntity.stream().filter(entity -> entity.getCpMonth().getYear() == newYearMonth.getYear() - 1).collect(Collectors.toList());

        // 2. 按照渠道分组并计算毛利总和
        Map<String, BigDecimal> channelProfitMap = lastYearEntities.stream()
                .collect(Collectors.groupingBy(CpQdBySrCbMlMllEntity::getCpChannel,
                        Collectors.mapping(CpQdBySrCbMlMllEntity::getCpGrossprofit,
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        // 4. 计算总毛利
        BigDecimal totalProfit = channelProfitMap.values().stream()
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // 5. 构建结果列表
        List<CpQdBySrCbMlMllEntity> resultList = new ArrayList<>();
        // Shares are taken against the previous year's total profit across all of its channels.
        for (Map.Entry<String, BigDecimal> entry : channelProfitMap.entrySet()) {
            String channel = entry.getKey();
            BigDecimal profit = entry.getValue();
            // 计算毛利占比
            BigDecimal profitPercentage = totalProfit.compareTo(BigDecimal.ZERO) > 0
                    ? profit.multiply(BigDecimal.valueOf(100)).divide(totalProfit, 2, BigDecimal.ROUND_HALF_UP)
                    : BigDecimal.ZERO;
            // 创建结果实体
            CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
            resultEntity.setCpChannel(channel);
            resultEntity.setCpGrossprofit(profit);
            resultEntity.setProportion(profitPercentage);
            resultList.add(resultEntity);
        }
        // 6. 按毛利降序排序并取前十名
        resultList.sort(Comparator.comparing(CpQdBySrCbMlMllEntity::getCpGrossprofit).reversed());
        if (resultList.size() > 10) {
            resultList = new ArrayList<>(resultList.subList(0, 10));
        }
        return ResponseDTO.ok(resultList);
    }

    /**
     * @param userid 用户标识
     * @return 前十大渠道（毛利率）
     * @discription 获取本期前十大渠道分析（毛利率）
     */
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> queryNewQdNameAndMll(long userid) {
        // Uses the same channel rows as the profit rankings. Here only rows of the single latest
        // month are aggregated, not the whole latest year.
        List<CpQdBySrCbMlMllEntity> cpQdBySrCbMlMllEntity = ywfxDao.queryCpQdBySrCbMlMll(userid);
        // 2. 获取最新月份
        Optional<YearMonth> latestDate = cpQdBySrCbMlMllEntity.stream()
                .map(CpQdBySrCbMlMllEntity::getCpMonth)
                .max(YearMonth::compareTo);
        YearMonth newDate = latestDate.get();
        // 过滤出最新月份的数据
        List<CpQdBySrCbMlMllEntity> latestEntities = cpQdBySrCbMlMllEntity.stream()
                .filter(entity -> entity.getCpMonth().equals(newDate))
                .collect(Collectors.toList());
        // 3. 聚合计算每个渠道的总毛利和总收入
        Map<String, BigDecimal> channelProfitMap = latestEntities.stream()
                .collect(Collectors.groupingBy(CpQdBySrCbMlMllEntity::getCpChannel,
                        Collectors.mapping(CpQdBySrCbMlMllEntity::getCpGrossprofit,
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        // Revenue per channel is grouped the same way as profit, so each channel's margin divides
        // its own two sums.
        Map<String, BigDecimal> channelSrMap = latestEntities.stream()
                .collect(Collectors.groupingBy(CpQdBySrCbMlMllEntity::getCpChannel,
                        Collectors.mapping(CpQdBySrCbMlMllEntity::getCpRevenue,
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

        // 4. 计算总毛利和总收入
        BigDecimal totalProfit = channelProfitMap.values().stream()
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal totalSr = channelSrMap.values().stream()
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // 5. 构建结果列表
        List<CpQdBySrCbMlMllEntity> resultList = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> entry : channelProfitMap.entrySet()) {
            String channel = entry.getKey();
            BigDecimal totalChannelProfit = entry.getValue();
            // Both maps are grouped from the same rows, so every profit key also has a revenue
            // entry.
            BigDecimal totalChannelRevenue = channelSrMap.get(channel);
            // 计算毛利率：(总毛利 / 总收入) * 100
            BigDecimal profitMargin = BigDecimal.ZERO;
            // Channels with zero or negative revenue get margin 0 instead of a division. Example:
            // profit 30 over revenue 120 gives 25.00.
            if (totalChannelRevenue.compareTo(BigDecimal.ZERO) > 0) {
                profitMargin = totalChannelProfit.divide(totalChannelRevenue, 4, RoundingMode.HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, RoundingMode.HALF_UP);
            }
            // 计算毛利占比
            BigDecimal profitShare = BigDecimal.ZERO;
            if (totalProfit.compareTo(BigDecimal.ZERO) > 0) {
                profitShare = totalChannelProfit.divide(totalProfit, 4, RoundingMode.HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, RoundingMode.HALF_UP);
            }
            // 创建结果实体
            CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
            resultEntity.setCpChannel(channel);
            // Output rows carry only the channel and its margin. Ranking is by margin, so a
            // channel with little revenue and a high margin can lead.
            resultEntity.setCpMll(profitMargin);
            resultList.add(resultEntity);
        }
        // 6. 按毛利率降序排序并取前十名
        resultList.sort(Comparator.comparing(CpQdBySrCbMlMllEntity::getCpMll).reversed());
        if (resultList.size() > 10) {
            resultList = new ArrayList<>(resultList.subList(0, 10));
        }
        return ResponseDTO.ok(resultList);
    }

    /**
     * @param userid 用户标识
     * @return 前十大渠道（毛利率）
     * @discription 上年度前十大渠道分析（毛利率）
     */
    public ResponseDTO<List<CpQdBySrCbMlMllEntity>> queryOldQdNameAndMll(long userid) {
        // Uses the same channel rows. The latest month only anchors the year, and all twelve
        // months of the year before are aggregated.
        List<CpQdBySrCbMlMllEntity> cpQdBySrCbMlMllEntity = ywfxDao.queryCpQdBySrCbMlMll(userid);
        // 1. 获取最新月份数据
        Optional<YearMonth> latestDate = cpQdBySrCbMlMllEntity.stream()
                .map(CpQdBySrCbMlMllEntity::getCpMonth)
                .max(YearMonth::compareTo);
        // get() throws NoSuchElementException when the query returns no rows.
        YearMonth newDate = latestDate.get();
        // 过滤出最新月份的数据
        List<CpQdBySrCbMlMllEntity> latestEntities = cpQdBySrCbMlMllEntity.stream()
                .filter(entity -> entity.getCpMonth().equals(newDate))
                .collect(Collectors.toList());
        // 2. 获取上年度的数据
        YearMonth newYearMonth = latestDate.get();
        // Example: a latest month of 2024-03 gives a window from 2023-01 to 2023-12. The negated
        // isBefore and isAfter checks make both ends inclusive.
        YearMonth startOfLastYear = YearMonth.of(newYearMonth.getYear() - 1, 1);
        YearMonth endOfLastYear = YearMonth.of(newYearMonth.getYear() - 1, 12);

        // 过滤出与上年度对应的所有月份数据
        List<CpQdBySrCbMlMllEntity> lastYearEntities = cpQdBySrCbMlMllEntity.stream()
                .filter(entity -> !entity.getCpMonth().isBefore(startOfLastYear) && !entity.getCpMonth().isAfter(endOfLastYear))
                .collect(Collectors.toList());
        // 3. 聚合计算每个渠道的总毛利和总收入
        Map<String, BigDecimal> channelProfitMap = lastYearEntities.stream()
                .collect(Collectors.groupingBy(CpQdBySrCbMlMllEntity::getCpChannel,
                        Collectors.mapping(CpQdBySrCbMlMllEntity::getCpGrossprofit,
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        Map<String, BigDecimal> channelSrMap = lastYearEntities.stream()
                .collect(Collectors.groupingBy(CpQdBySrCbMlMllEntity::getCpChannel,
                        Collectors.mapping(CpQdBySrCbMlMllEntity::getCpRevenue,
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

        // 4. 计算总毛利和总收入
        BigDecimal totalProfit = channelProfitMap.values().stream()
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal totalSr = channelSrMap.values().stream()
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // 5. 构建结果列表
        List<CpQdBySrCbMlMllEntity> resultList = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> entry : channelProfitMap.entrySet()) {
            String channel = entry.getKey();
            BigDecimal totalChannelProfit = entry.getValue();
            // This map is grouped from the same rows as the profit map, so the lookup always finds
            // a revenue sum for the channel.
            BigDecimal totalChannelRevenue = channelSrMap.get(channel);
            // 计算毛利率：(总毛利 / 总收入) * 100
            BigDecimal profitMargin = BigDecimal.ZERO;
            // Example: profit 45 on revenue 300 gives 0.1500, shown as 15.00. Zero or negative
            // revenue leaves the margin at 0.
            if (totalChannelRevenue.compareTo(BigDecimal.ZERO) > 0) {
                profitMargin = totalChannelProfit.divide(totalChannelRevenue, 4, RoundingMode.HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, RoundingMode.HALF_UP);
            }
            // 计算毛利占比
            BigDecimal profitShare = BigDecimal.ZERO;
            if (totalProfit.compareTo(BigDecimal.ZERO) > 0) {
                profitShare = totalChannelProfit.divide(totalProfit, 4, RoundingMode.HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, RoundingMode.HALF_UP);
            }
            // 创建结果实体
            CpQdBySrCbMlMllEntity resultEntity = new CpQdBySrCbMlMllEntity();
            resultEntity.setCpChannel(channel);
            resultEntity.setCpMll(profitMargin);
            resultList.add(resultEntity);
        }
        // 6. 按毛利率降序排序并取前十名
        resultList.sort(Comparator.comparing(CpQdBySrCbMlMllEntity::getCpMll).reversed());
        if (resultList.size() > 10) {
            resultList = new ArrayList<>(resultList.subList(0, 10));
        }
        return ResponseDTO.ok(resultList);
    }

    /**
     * 获取上期前十大渠道分析（收入）
     */
    public ResponseDTO<List<ProportionEntity>> queryOldQdNameAndIncome(long userid) {
        // It uses the same query as the current-period channel ranking, restricted to currentYear
        // - 1.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryNewQdNameAndIncome(userid); //渠道名称，订单年份，销售总额
        // ==========================获取本期年份===============================================================================
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        currentYear = srProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // ==========================获得上一年前十大渠道占比===============================================================================
        List<ProportionEntity> srProportionEntityList = new ArrayList<>();
        // Previous-year total channel income. If that year is absent, the total stays zero but no
        // row reaches the division.
        BigDecimal zsr = BigDecimal.valueOf(0);
        for (ProportionEntity srProportion : srProportionEntityes) {
            if (srProportion.getOrderYear().longValue() == currentYear - 1) {
                zsr = zsr.add(srProportion.getTotalSr());
            }
        }
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear - 1) { //如果是去年
                srProportionEntity1.setOrderQd(srProportionEntity.getOrderQd());
                srProportionEntity1.setTotalSr(srProportionEntity.getTotalSr());// 设置渠道总收入
                srProportionEntity1.setOrderYear(currentYear - 1);// 设置销售年份为上一年份
                // A year with rows but a zero income total throws ArithmeticException here.
                srProportionEntity1.setProportion(srProportionEntity.getTotalSr().divide(zsr, 4, BigDecimal.ROUND_HALF_UP)
                        .multiply(BigDecimal.valueOf(100))
                        .setScale(2, BigDecimal.ROUND_HALF_UP));
                srProportionEntityList.add(srProportionEntity1);
            }
        }
        srProportionEntityList.sort(Comparator.comparing(ProportionEntity::getTotalSr).reversed()); // 递减排序，使用BigDecimal的compareTo方法
        if (srProportionEntityList.size() > 10) {
            srProportionEntityList = srProportionEntityList.subList(0, 10);
        }
        return ResponseDTO.ok(srProportionEntityList);
    }

    /*
     * @param userid 用户标识
     * @return 同一个渠道对不同产品的销售额分布
     * @discription 获取同一个渠道对不同产品的销售额分布
     */
    public ResponseDTO<List<ProportionEntity>> getQdBySr(long userid) {
        // Rows combine channel, product, income, volume and average price per year. Only the
        // latest year is passed on.
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryQdNameAndCpSr(userid);
        // ==========================获取本期年份===============================================================================
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear;
        currentYear = srProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // =======================获取同一个渠道对不同产品的销售额分布=================================================================
        List<ProportionEntity> ProportionEntityList = new ArrayList<>();
        for (
                ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            // Rows are copied unchanged for the latest year; no totals, shares or sorting are
            // applied.
            if (srProportionEntity.getOrderYear().longValue() == currentYear) {
                srProportionEntity1.setOrderQd(srProportionEntity.getOrderQd());
                srProportionEntity1.setOrderCp(srProportionEntity.getOrderCp());
                srProportionEntity1.setTotalSr(srProportionEntity.getTotalSr());
                srProportionEntity1.setTotalXl(srProportionEntity.getTotalXl());
                // Output rows carry channel, product, income, volume and average price. The year
                // itself is not copied.
                srProportionEntity1.setOrderPjjg(srProportionEntity.getOrderPjjg());
                ProportionEntityList.add(srProportionEntity1);
            }
        }
        // Prints the result list to standard output before returning.
        System.out.println(ProportionEntityList);
        return ResponseDTO.ok(ProportionEntityList);
    }

    /*
     * @param userid 用户标识
     * @return 同一个产品在不同渠道的销售额分布
     * @discription 获取同一个产品在不同渠道的销售额分布
     */
    public ResponseDTO<List<ProportionEntity>> getCpByQdSr(long userid) {
        // 查询产品名称和渠道名字与产品单价与产品销售额
        List<ProportionEntity> srProportionEntityes = ywfxDao.queryCpNameAndQdSr(userid);
        // 获取最新订单年份
        long currentYear = 0; // 初始化为一个默认值
        final long finalCurrentYear = currentYear; // 由于lambda表达式中需要使用，必须声明为final
        currentYear = srProportionEntityes.stream() // 使用 OptionalLong 以处理可能的空流
                .mapToLong(ProportionEntity::getOrderYear) // 将每个 Proportion 对象映射到它的年份
                .filter(orderYear -> orderYear > finalCurrentYear) // 筛选出比当前年份更新的年份
                .max() // 找出最大的年份
                .orElse(currentYear); // 如果没有找到更新的年份，则保持当前年份不变
        // Latest-year rows are copied first, then grouped by product and ordered below.
        List<ProportionEntity> ProportionEntityList = new ArrayList<>();
        for (ProportionEntity srProportionEntity : srProportionEntityes) {
            ProportionEntity srProportionEntity1 = new ProportionEntity();
            if (srProportionEntity.getOrderYear().longValue() == currentYear) { //如果是今年
                srProportionEntity1.setOrderCp(srProportionEntity.getOrderCp());
                srProportionEntity1.setOrderQd(srProportionEntity.getOrderQd());
                srProportionEntity1.setTotalSr(srProportionEntity.getTotalSr());
                srProportionEntity1.setOrderPjjg(srProportionEntity.getOrderPjjg());
                srProportionEntity1.setTotalXl(srProportionEntity.getTotalXl());
                srProportionEntity1.setOrderYear(currentYear);// 设置销售年份为当前年份
                ProportionEntityList.add(srProportionEntity1);
            }
        }

        // 按产品名称对 ProportionEntityList 进行分组
        Map<String, List<ProportionEntity>> productGroup = ProportionEntityList.stream().collect(Collectors.groupingBy(ProportionEntity::getOrderCp));

        // 计算每个分组的总销售额并排序
        List<Map.Entry<String, List<ProportionEntity>>> sortedProducts = new ArrayList<>(productGroup.entrySet());
        // Products are ordered by their summed income, descending. The sums are recomputed for
        // every comparison, which costs O(n log n) reductions.
        sortedProducts.sort((e1, e2) -> {
            // Example: product A with channels of 50 and 30 totals 80, and product B with a single
            // channel of 100 totals 100. B's rows therefore come first, followed by A's rows of 50
            // and 30.
            BigDecimal totalSr1 = e1.getValue().stream().map(ProportionEntity::getTotalSr).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalSr2 = e2.getValue().stream().map(ProportionEntity::getTotalSr).reduce(BigDecimal.ZERO, BigDecimal::add);
            return totalSr2.compareTo(totalSr1); // 降序排序
        });

        // 构建最终的排序列表
        List<ProportionEntity> sortedList = new ArrayList<>();
        // Each product's channel list is sorted by income, descending, in place, then appended.
        // The result is one flat list in which each product's rows stay together.
        for (Map.Entry<String, List<ProportionEntity>> entry : sortedProducts) {
            List<ProportionEntity> channelList = entry.getValue();
            // 按销售额降序排序
            channelList.sort((e1, e2) -> e2.getTotalSr().compareTo(e1.getTotalSr()));
            // 将当前产品的渠道列表添加到最终列表中
            sortedList.addAll(channelList);
        }

        return ResponseDTO.ok(sortedList);
    }


    /**
     * @param userId        用户标识
     * @param selectedValue
     * @return 本期半期年期 材料 人工 制造费用 趋势
     * @discription 查询本期半期年期材料 人工 制造费用 趋势
     */
    public ResponseDTO<List<YwfxDataHTB>> getMonthDataNorm(String userId, String selectedValue) {
        // parseLong throws NumberFormatException for a non-numeric id. selectedValue is not used.
        List<YwfxCostEntity> ywfxCostEntities = ywfxDao.queryNormClRgFyByAll(Long.parseLong(userId));
        // On success the list holds three records in fixed order: the first, second and third cost
        // type label.
        List<YwfxDataHTB> ywfxDataHTBList = new ArrayList<>();
        String grading = "1";
        // The three type labels must match the strings tested in the helpers exactly; any other
        // label yields all zeros.
        YwfxDataHTB cl = calculateYoYAndMoM_NCP(ywfxCostEntities, "材料成本");
        YwfxDataHTB rg = calculateYoYAndMoM_NCP(ywfxCostEntities, "人工成本");
        YwfxDataHTB fy = calculateYoYAndMoM_NCP(ywfxCostEntities, "制造费用");
        ywfxDataHTBList.add(cl);
        ywfxDataHTBList.add(rg);
        ywfxDataHTBList.add(fy);
        return ResponseDTO.ok(ywfxDataHTBList);
    }

    /**
     * @param userId 用户标识
     * @return 本期半期年期 材料 人工 制造费用 趋势
     */
    public ResponseDTO<Map<String, List<YwfxDataHTB>>> getCpMonthDataNorm(String userId, String selectedValue) {
        // 因为需要按照排序后的产品名称排序返回给前端所以需要建立如下逻辑
        List<YwfxCostEntity> ywfxCostEntities = ywfxDao.queryNormClRgFyByCp(Long.parseLong(userId));
        String grading = "1";
        // 获取材料、人工、制造费用等数据
        List<YwfxDataHTB> cl = calculateYoYAndMoM_CP(ywfxCostEntities, "材料成本");
        List<YwfxDataHTB> rg = calculateYoYAndMoM_CP(ywfxCostEntities, "人工成本");
        List<YwfxDataHTB> fy = calculateYoYAndMoM_CP(ywfxCostEntities, "制造费用");
        // adjustList sorts each product's group by this-month value, descending. A product's three
        // cost types therefore come back ordered by size rather than in the fixed label order.
        List<YwfxDataHTB> allList = new ArrayList<>();
        allList.addAll(cl);
        allList.addAll(rg);
        allList.addAll(fy);
        // The three cost types are merged first, then split by product, so each product gets up to
        // three entries.
        Map<String, List<YwfxDataHTB>> categorizedData = adjustList(allList);
        return ResponseDTO.ok(categorizedData);
    }

    /**
     * 本期半期年期 材料 人工 制造费用 趋势 特殊费用趋势
     */
    public ResponseDTO<List<YwfxDataHTB>> getMonthDataNotNorm(String userId, String selectedValue) {
        // Performs the same calculation as the norm version, but on rows from
        // queryNotNormClRgFyByAll. Those rows are printed to standard output first.
        List<YwfxCostEntity> ywfxCostEntities = ywfxDao.queryNotNormClRgFyByAll(Long.parseLong(userId));
        System.out.println(ywfxCostEntities);
        List<YwfxDataHTB> ywfxDataHTBList = new ArrayList<>();
        String grading = "1";
        YwfxDataHTB cl = calculateYoYAndMoM_NCP(ywfxCostEntities, "材料成本");
        YwfxDataHTB rg = calculateYoYAndMoM_NCP(ywfxCostEntities, "人工成本");
        YwfxDataHTB fy = calculateYoYAndMoM_NCP(ywfxCostEntities, "制造费用");
        ywfxDataHTBList.add(cl);
        ywfxDataHTBList.add(rg);
        ywfxDataHTBList.add(fy);
        return ResponseDTO.ok(ywfxDataHTBList);
    }

    /**
     * Per-product trend variant over the not-norm rows. The three per-type lists are merged and
     * grouped by product name, and each group is sorted by this-month value, descending.
     */
    public ResponseDTO<Map<String, List<YwfxDataHTB>>> getCpMonthDataNotNorm(String userId, String selectedValue) {
        //因为需要按照排序后的产品名称排序返回给前端所以需要建立如下逻辑
        List<YwfxCostEntity> ywfxCostEntities = ywfxDao.queryNotNormClRgFyByCp(Long.parseLong(userId));
        String grading = "1";
        // 获取材料、人工、制造费用等数据
        List<YwfxDataHTB> cl = calculateYoYAndMoM_CP(ywfxCostEntities, "材料成本");
        List<YwfxDataHTB> rg = calculateYoYAndMoM_CP(ywfxCostEntities, "人工成本");
        List<YwfxDataHTB> fy = calculateYoYAndMoM_CP(ywfxCostEntities, "制造费用");
        List<YwfxDataHTB> allList = new ArrayList<>();
        allList.addAll(cl);
        allList.addAll(rg);
        allList.addAll(fy);
        Map<String, List<YwfxDataHTB>> categorizedData = adjustList(allList);
        return ResponseDTO.ok(categorizedData);
    }

    /**
     * Builds one trend record for a cost type across all rows. It holds this month's value, its
     * month-on-month and year-on-year change, the year-to-date sum, and that sum's change against
     * the same span of the year before. Every value is read through getMonthData.
     */
    public static YwfxDataHTB calculateYoYAndMoM_NCP(List<YwfxCostEntity> monthEntities, String type) {
        // 找到最新的月份，也就是排序后数据后最后一个月份
        List<YearMonth> months = new ArrayList<>();
        // months gets one entry per row, duplicates included. The entries are only sorted, never
        // deduplicated.
        for (YwfxCostEntity monthEntity : monthEntities) {
            months.add(monthEntity.getCostTime());
        }
        Collections.sort(months);
        // Prints the sorted months to standard output.
        System.out.println(months);
        // The latest month across all rows is the reference. An empty list throws
        // IndexOutOfBoundsException here.
        YearMonth currentTime = months.get(months.size() - 1);
        // minusMonths and minusYears roll across year boundaries. A reference of 2024-01 gives a
        // previous month of 2023-12 and a previous-year month of 2023-01.
        YearMonth previousMonthTime = currentTime.minusMonths(1);
        YearMonth quarterlyTime = currentTime.minusMonths(4);
        YearMonth previousYearTime = currentTime.minusYears(1);
        BigDecimal currentMonthData = new BigDecimal(0);
        BigDecimal previousMonthData = new BigDecimal(0);
        BigDecimal previousYearData = new BigDecimal(0);
        // 本期单月数据
        currentMonthData = getMonthData(monthEntities, currentTime, type);
        previousMonthData = getMonthData(monthEntities, previousMonthTime, type);
        previousYearData = getMonthData(monthEntities, previousYearTime, type);
        // 计算环比
        BigDecimal mom = new BigDecimal(0);
        BigDecimal yoy = new BigDecimal(0);
        // A previous-month value of zero, whether the month is missing or holds a real zero,
        // leaves mom at 0 instead of dividing.
        if (previousMonthData.compareTo(BigDecimal.valueOf(0)) != 0) {
            // Month-on-month change is (current - previous)/previous as a percent. Example: 110
            // against 100 gives 10.00.
            mom = (currentMonthData.subtract(previousMonthData)).divide(previousMonthData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
        } else {
            System.out.println("上个月没有数据无法计算环比");
        }
        // 计算同比
        if (previousYearData.compareTo(BigDecimal.valueOf(0)) != 0) {
            // Year-on-year change uses the same month one year earlier: 90 against 120 gives
            // -25.00.
            yoy = (currentMonthData.subtract(previousYearData)).divide(previousYearData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
        } else {
            System.out.println("上年同期没有数据无法计算同比");
        }
        // 计算当前年份的当期累计值，即从当前年份的第一月到当前月份的总和
        BigDecimal currentYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearCumulative = BigDecimal.ZERO;
        BigDecimal previousYearyoy = BigDecimal.ZERO;
        // months holds one entry per row, so a month that appears in several rows is summed
        // several times, each time taking the first matching row's value.
        for (YearMonth yearMonth : months) {
            // Example: a reference month of 2024-03 adds 2024-01 to 2024-03 to the current sum and
            // 2023-01 to 2023-03 to the previous sum. Later 2023 months are skipped.
            if (yearMonth.getYear() == currentTime.getYear()) {
                currentYearCumulative = currentYearCumulative.add(getMonthData(monthEntities, yearMonth, type));
            } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                previousYearCumulative = previousYearCumulative.add(getMonthData(monthEntities, yearMonth, type));
            }
        }
        // 计算累计同比
        if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
            // Cumulative year-on-year change: 600 this year against 500 gives 20.00.
            previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
        } else {
            System.out.println("无法计算");
        }
        // 创建并设置 YwfxDataHTB 对象的属性
        YwfxDataHTB ywfxDataHTB = new YwfxDataHTB();
        ywfxDataHTB.setDataType(type);
        ywfxDataHTB.setCurrentTime(currentTime);
        // All outputs are set to scale 2 for display.
        ywfxDataHTB.setCurrentmonthData(currentMonthData.setScale(2, BigDecimal.ROUND_HALF_UP));
        ywfxDataHTB.setCurrentmonthDataHB(mom.setScale(2, BigDecimal.ROUND_HALF_UP));
        ywfxDataHTB.setCurrentmonthDataTB(yoy.setScale(2, BigDecimal.ROUND_HALF_UP));
        ywfxDataHTB.setCurrentYearData(currentYearCumulative.setScale(2, BigDecimal.ROUND_HALF_UP));
        ywfxDataHTB.setCurrentYearDataTB(previousYearyoy.setScale(2, BigDecimal.ROUND_HALF_UP));
        return ywfxDataHTB;

    }

    /**
     * Per-product version of the trend record. It groups rows by product and month, picks the
     * field for the type label, and returns one record per product. Collectors.toMap throws
     * IllegalStateException when a product has two rows for the same month, and groupingBy throws
     * NullPointerException for a null product.
     */
    public static List<YwfxDataHTB> calculateYoYAndMoM_CP(List<YwfxCostEntity> monthEntities, String type) {
        // 将数据按产品名称分组
        Map<String, Map<YearMonth, YwfxCostEntity>> productMonthlySales = monthEntities.stream().collect(Collectors.groupingBy(YwfxCostEntity::getCostCp, Collectors.toMap(YwfxCostEntity::getCostTime, entity -> entity)));
        List<YwfxDataHTB> ywfxDataHTBList = new ArrayList<>();
        // 按分组处理数据
        for (Map.Entry<String, Map<YearMonth, YwfxCostEntity>> productEntry : productMonthlySales.entrySet()) {
            String product = productEntry.getKey();
            Map<YearMonth, YwfxCostEntity> monthlySales = productEntry.getValue();
            // 找到最新的月份
            List<YearMonth> months = new ArrayList<>(monthlySales.keySet());
            Collections.sort(months);
            // Each product uses its own latest month, so products can report different current
            // months.
            YearMonth currentTime = months.get(months.size() - 1);
            YearMonth previousMonthTime = currentTime.minusMonths(1);
            YearMonth quarterlyTime = currentTime.minusMonths(4);
            YearMonth previousYearTime = currentTime.minusYears(1);
            BigDecimal currentMonthData = new BigDecimal(0);
            BigDecimal previousMonthData = new BigDecimal(0);
            BigDecimal previousYearData = new BigDecimal(0);
            // Each of the three branches repeats the same steps on a different cost field:
            // getCostCl, getCostRg or getCostFy. A label that matches none of them adds nothing
            // for this product.
            if (type.equals("材料成本")) {
                // A missing month leaves that value at 0, so the change against it is skipped.
                if (monthlySales.containsKey(currentTime)) {
                    YwfxCostEntity currentData = monthlySales.get(currentTime);
                    currentMonthData = currentData.getCostCl();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousMonthTime)) {
                    YwfxCostEntity previousMonthData1 = monthlySales.get(previousMonthTime);
                    previousMonthData = previousMonthData1.getCostCl();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousYearTime)) {
                    YwfxCostEntity previousYearData1 = monthlySales.get(previousYearTime);
                    previousYearData = previousYearData1.getCostCl();
                } else {
                    System.out.println("无法计算");
                }
                BigDecimal mom = new BigDecimal(0);
                BigDecimal yoy = new BigDecimal(0);
                // 计算环比
                if (previousMonthData.compareTo(BigDecimal.valueOf(0)) != 0) {
                    // Example: 95 against 100 the month before gives -0.0500, then -5.00.
                    mom = (currentMonthData.subtract(previousMonthData)).divide(previousMonthData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上个月/季度数据为空，无法计算环比");
                }
                // 计算同比
                if (previousYearData.compareTo(BigDecimal.valueOf(0)) != 0) {
                    yoy = (currentMonthData.subtract(previousYearData)).divide(previousYearData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上个月/季度数据为空，无法计算同比");
                }
                // 计算当前年份的当期累计值
                int currentYear = currentTime.getYear();
                BigDecimal currentYearCumulative = BigDecimal.ZERO;
                BigDecimal previousYearCumulative = BigDecimal.ZERO;
                BigDecimal previousYearyoy = BigDecimal.ZERO;
                // months holds distinct map keys here, so each month is added once, unlike the
                // whole-company helper.
                for (YearMonth yearMonth : months) {
                    YwfxCostEntity currentData = monthlySales.get(yearMonth);
                    if (yearMonth.getYear() == currentTime.getYear()) {
                        // A null cost value in any month of the two years throws
                        // NullPointerException from add.
                        currentYearCumulative = currentYearCumulative.add(currentData.getCostCl());
                    } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                        previousYearCumulative = previousYearCumulative.add(currentData.getCostCl());
                    }
                }
                if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
                    previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("无法计算");
                }
                // 创建并设置 YwfxDataHTB 对象的属性
                YwfxDataHTB ywfxDataHTB = new YwfxDataHTB();
                ywfxDataHTB.setDataName(product);
                ywfxDataHTB.setDataType(type);
                ywfxDataHTB.setCurrentTime(currentTime);
                // Unlike the whole-company helper, these values are not rescaled to 2 decimals.
                ywfxDataHTB.setCurrentmonthData(currentMonthData);
                ywfxDataHTB.setCurrentmonthDataHB(mom);
                ywfxDataHTB.setCurrentmonthDataTB(yoy);
                ywfxDataHTB.setCurrentYearData(currentYearCumulative);
                ywfxDataHTB.setCurrentYearDataTB(previousYearyoy);
                ywfxDataHTBList.add(ywfxDataHTB);
            } else if (type.equals("人工成本")) {

                if (monthlySales.containsKey(currentTime)) {
                    YwfxCostEntity currentData = monthlySales.get(currentTime);
                    currentMonthData = currentData.getCostRg();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousMonthTime)) {
                    YwfxCostEntity previousMonthData1 = monthlySales.get(previousMonthTime);
                    previousMonthData = previousMonthData1.getCostRg();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousYearTime)) {
                    YwfxCostEntity previousYearData1 = monthlySales.get(previousYearTime);
                    previousYearData = previousYearData1.getCostRg();
                } else {
                    System.out.println("无法计算");
                }
                BigDecimal mom = new BigDecimal(0);
                BigDecimal yoy = new BigDecimal(0);
                // 计算环比
                if (previousMonthData.compareTo(BigDecimal.valueOf(0)) != 0) {
                    mom = (currentMonthData.subtract(previousMonthData)).divide(previousMonthData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上个月/季度数据为空，无法计算环比");
                }
                // 计算同比
                if (previousYearData.compareTo(BigDecimal.valueOf(0)) != 0) {
                    yoy = (currentMonthData.subtract(previousYearData)).divide(previousYearData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上个月/季度数据为空，无法计算同比");
                }
                // 计算当前年份的当期累计值
                int currentYear = currentTime.getYear();
                BigDecimal currentYearCumulative = BigDecimal.ZERO;
                BigDecimal previousYearCumulative = BigDecimal.ZERO;
                BigDecimal previousYearyoy = BigDecimal.ZERO;
                // Uses the same year-to-date rule as the first branch: current-year months, plus
                // previous-year months up to the reference month number.
                for (YearMonth yearMonth : months) {
                    YwfxCostEntity currentData = monthlySales.get(yearMonth);
                    if (yearMonth.getYear() == currentTime.getYear()) {
                        currentYearCumulative = currentYearCumulative.add(currentData.getCostRg());
                    } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                        previousYearCumulative = previousYearCumulative.add(currentData.getCostRg());
                    }
                }
                if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
                    previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("无法计算");
                }
                // 创建并设置 YwfxDataHTB 对象的属性
                YwfxDataHTB ywfxDataHTB = new YwfxDataHTB();
                ywfxDataHTB.setDataName(product);
                ywfxDataHTB.setDataType(type);
                ywfxDataHTB.setCurrentTime(currentTime);
                ywfxDataHTB.setCurrentmonthData(currentMonthData);
                ywfxDataHTB.setCurrentmonthDataHB(mom);
                ywfxDataHTB.setCurrentmonthDataTB(yoy);
                ywfxDataHTB.setCurrentYearData(currentYearCumulative);
                ywfxDataHTB.setCurrentYearDataTB(previousYearyoy);
                ywfxDataHTBList.add(ywfxDataHTB);
            } else if (type.equals("制造费用")) {
                if (monthlySales.containsKey(currentTime)) {
                    YwfxCostEntity currentData = monthlySales.get(currentTime);
                    currentMonthData = currentData.getCostFy();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousMonthTime)) {
                    YwfxCostEntity previousMonthData1 = monthlySales.get(previousMonthTime);
                    previousMonthData = previousMonthData1.getCostFy();
                } else {
                    System.out.println("无法计算");
                }
                if (monthlySales.containsKey(previousYearTime)) {
                    YwfxCostEntity previousYearData1 = monthlySales.get(previousYearTime);
                    previousYearData = previousYearData1.getCostFy();
                } else {
                    System.out.println("无法计算");
                }
                BigDecimal mom = new BigDecimal(0);
                BigDecimal yoy = new BigDecimal(0);
                // 计算环比
                if (previousMonthData.compareTo(BigDecimal.valueOf(0)) != 0) {
                    mom = (currentMonthData.subtract(previousMonthData)).divide(previousMonthData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上个月/季度数据为空，无法计算环比");
                }
                // 计算同比
                if (previousYearData.compareTo(BigDecimal.valueOf(0)) != 0) {
                    yoy = (currentMonthData.subtract(previousYearData)).divide(previousYearData, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("上个月/季度数据为空，无法计算同比");
                }
                // 计算当前年份的当期累计值
                int currentYear = currentTime.getYear();
                BigDecimal currentYearCumulative = BigDecimal.ZERO;
                BigDecimal previousYearCumulative = BigDecimal.ZERO;
                BigDecimal previousYearyoy = BigDecimal.ZERO;
                for (YearMonth yearMonth : months) {
                    YwfxCostEntity currentData = monthlySales.get(yearMonth);
                    if (yearMonth.getYear() == currentTime.getYear()) {
                        currentYearCumulative = currentYearCumulative.add(currentData.getCostFy());
                    } else if (yearMonth.getYear() == currentTime.getYear() - 1 && yearMonth.getMonthValue() <= currentTime.getMonthValue()) {
                        previousYearCumulative = previousYearCumulative.add(currentData.getCostFy());
                    }
                }
                if (previousYearCumulative.compareTo(BigDecimal.valueOf(0)) != 0) {
                    previousYearyoy = (currentYearCumulative.subtract(previousYearCumulative)).divide(previousYearCumulative, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
                } else {
                    System.out.println("无法计算");
                }
                // 创建并设置 YwfxDataHTB 对象的属性
                YwfxDataHTB ywfxDataHTB = new YwfxDataHTB();
                ywfxDataHTB.setDataName(product);
                ywfxDataHTB.setDataType(type);
                ywfxDataHTB.setCurrentTime(currentTime);
                ywfxDataHTB.setCurrentmonthData(currentMonthData);
                ywfxDataHTB.setCurrentmonthDataHB(mom);
                ywfxDataHTB.setCurrentmonthDataTB(yoy);
                ywfxDataHTB.setCurrentYearData(currentYearCumulative);
                ywfxDataHTB.setCurrentYearDataTB(previousYearyoy);
                ywfxDataHTBList.add(ywfxDataHTB);
            }
        }
        // Records follow the HashMap iteration order of products. adjustList regroups them by
        // product afterwards.
        return ywfxDataHTBList;
    }

    /**
     * Returns 0 for an unknown type label and the first matching row's value otherwise.
     */
    public static BigDecimal getMonthData(List<YwfxCostEntity> monthEntities, YearMonth monthTime, String Type) {
        BigDecimal returnedValue = new BigDecimal(0);
        // A month with no rows gives 0. A null cost in a matching row makes
        // findFirst throw NullPointerException.
        if (Type.equals("材料成本")) {
            // Each call scans the whole list. The whole-company trend helper calls this once per
            // row while summing, so its work grows with the square of the row count.
            returnedValue = monthEntities.stream()
                    .filter(e -> e.getCostTime().equals(monthTime))
                    .map(YwfxCostEntity::getCostCl)
                    .findFirst()
                    .orElse(BigDecimal.ZERO);
        } else if (Type.equals("人工成本")) {
            returnedValue = monthEntities.stream()
                    .filter(e -> e.getCostTime().equals(monthTime))
                    .map(YwfxCostEntity::getCostRg)
                    .findFirst()
                    .orElse(BigDecimal.ZERO);
        } else if (Type.equals("制造费用")) {
            returnedValue = monthEntities.stream()
                    .filter(e -> e.getCostTime().equals(monthTime))
                    .map(YwfxCostEntity::getCostFy)
                    .findFirst()
                    .orElse(BigDecimal.ZERO);
        }
        return returnedValue;
    }

    /**
     * groupingBy throws NullPointerException on a null product name. The comparator throws on a
     * null this-month value.
     */
    private Map<String, List<YwfxDataHTB>> adjustList(List<YwfxDataHTB> allList) {
        // 使用 Java Stream API 按 dataName 分类并按 currentmonthData 降序排序
        return allList.stream()
                .collect(Collectors.groupingBy(YwfxDataHTB::getDataName, Collectors.collectingAndThen(Collectors.toList(), list -> list.stream().sorted(Comparator.comparing(YwfxDataHTB::getCurrentmonthData).reversed()).collect(Collectors.toList()))));
    }

    /**
     * Unlike getMonthData, a missing month yields -1 rather than zero.
     */
    public static BigDecimal getMonthDataAssist1(List<MonthEntity> monthEntities, YearMonth monthTime) {
        // Example: a list without 2024-05 returns -1 for that month, which differs from a stored
        // value of 0.
        return monthEntities.stream()
                .filter(e -> e.getDataMonth().equals(monthTime))
                .map(MonthEntity::getDataAssist1)
                .findFirst()
                .orElse(BigDecimal.valueOf(-1));
    }

    /**
     * Performs the same lookup as getMonthDataAssist1 but reads getDataAssist2. A missing month
     * gives -1.
     */
    public static BigDecimal getMonthDataAssist2(List<MonthEntity> monthEntities, YearMonth monthTime) {
        return monthEntities.stream().filter(e -> e.getDataMonth().equals(monthTime)).map(MonthEntity::getDataAssist2).findFirst().orElse(BigDecimal.valueOf(-1));
    }

    /**
     * Sums the value field over all rows in the same calendar quarter and year as the given month.
     */
    public static BigDecimal getQuarterData(List<MonthEntity> monthEntities, YearMonth monthTime) {
        int year = monthTime.getYear();
        // Quarter number 1 to 4 from the month. Example: month 8 gives (8-1)/3+1 = 3.
        int quarter = (monthTime.getMonthValue() - 1) / 3 + 1;
        // Each row's quarter is derived the same way as the target's. December 2024, in quarter 4,
        // therefore matches October to December 2024 only.
        return monthEntities.stream().filter(e -> {
            int entityYear = e.getDataMonth().getYear();
            int entityQuarter = (e.getDataMonth().getMonthValue() - 1) / 3 + 1;
            return entityYear == year && entityQuarter == quarter;
        }).map(MonthEntity::getDataValue).reduce(BigDecimal.ZERO, BigDecimal::add);

    }

    /**
     * Uses the same quarter matching as getQuarterData but sums getDataAssist1. A quarter with no
     * rows gives 0, not the -1 returned by the monthly lookup.
     */
    public static BigDecimal getQuarterAssist1(List<MonthEntity> monthEntities, YearMonth monthTime) {
        int year = monthTime.getYear();
        int quarter = (monthTime.getMonthValue() - 1) / 3 + 1;
        return monthEntities.stream().filter(e -> {
            int entityYear = e.getDataMonth().getYear();
            int entityQuarter = (e.getDataMonth().getMonthValue() - 1) / 3 + 1;
            return entityYear == year && entityQuarter == quarter;
        }).map(MonthEntity::getDataAssist1).reduce(BigDecimal.ZERO, BigDecimal::add);

    }

    /**
     * Quarter sum of getDataAssist2. A null value in a matching row makes the reduce throw
     * NullPointerException.
     */
    public static BigDecimal getQuarterAssist2(List<MonthEntity> monthEntities, YearMonth monthTime) {
        int year = monthTime.getYear();
        int quarter = (monthTime.getMonthValue() - 1) / 3 + 1;
        return monthEntities.stream().filter(e -> {
            int entityYear = e.getDataMonth().getYear();
            int entityQuarter = (e.getDataMonth().getMonthValue() - 1) / 3 + 1;
            return entityYear == year && entityQuarter == quarter;
        }).map(MonthEntity::getDataAssist2).reduce(BigDecimal.ZERO, BigDecimal::add);

    }
}
