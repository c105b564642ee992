/*
 * Turns a user's product order rows from CpfxDao into response maps for dashboard charts. getCzp
 * reduces the rows to totals for the latest order year, then calls getCzpLineData for one point
 * per year; getCzpLineData uses addProductByDate to bucket distinct products by year. The three
 * ranking methods follow one pattern: find the highest Integer "year", split rows into that year
 * and the year before, sort by one numeric column, and keep at most ten of each. The last two
 * methods return the DAO list unchanged. Each public method logs a failure and returns it as a
 * userErrorParam response instead of throwing.
 */
package net.drasalix.sa.admin.module.business.xmf.model.service;

import com.alibaba.druid.util.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.model.dao.CpfxDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Keeps no per-request data in fields; each method builds its own local collections, and the
 * injected DAO is the only collaborator.
 */
@Service
public class CpfxService {
    private static final Logger log = LoggerFactory.getLogger(CpfxService.class);

    /**
     * Each public method makes at most one query through this DAO, and only after the userId check
     * passes.
     */
    @Resource
    private CpfxDao cpfxDao;

    /**
     * Builds cps, zxl, pjdj and time for the latest order year, plus lineData for every year. Any
     * exception, such as a ClassCastException from a column of an unexpected type, is caught at
     * the end and returned as an error response.
     */
    public ResponseDTO<Map<String, Object>> getCzp(String userId) {
        try {
            // The check trims first, so a whitespace-only id is rejected before any query runs.
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            List<Map<String, Object>> czpList = cpfxDao.selectCzpByUserId(userId);

            // No rows is a success with zero figures and a null time, and the result has no
            // lineData key at all, so callers must handle that key being absent.
            if (czpList == null || czpList.isEmpty()) {
                log.info("用户 {} 没有找到 CZP 配置数据", userId);
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("cps", 0);
                emptyResult.put("zxl", 0);
                emptyResult.put("pjdj", 0);
                emptyResult.put("time", null);
                return ResponseDTO.ok(emptyResult);
            }

            // 获取最新的年份（从订单日期中）
            Optional<Integer> latestYearOpt = czpList.stream()
                    .map(czp -> (LocalDateTime) czp.get("ddb_ddrq"))
                    .filter(Objects::nonNull)
                    .map(LocalDateTime::getYear)
                    .max(Integer::compareTo);

            // Rows exist but none has a ddb_ddrq value, so this returns an error response, unlike
            // the no-rows case above.
            if (!latestYearOpt.isPresent()) {
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("cps", 0);
                emptyResult.put("zxl", 0);
                emptyResult.put("pjdj", 0);
                emptyResult.put("time", null);
                return ResponseDTO.userErrorParam("订单表中没有有效日期");
            }

            // The year comes only from ddb_ddrq, but the loop below also matches the other two
            // dates against it. With order dates in 2022 and 2023 and a payment date in 2024,
            // latestYear is 2023.
            int latestYear = latestYearOpt.get();

            // 计算不同的产品数量 - 使用 Set 按产品名称去重
            Set<Object> ddbCpmcSet = new HashSet<>();
            // 计算产品销量
            BigDecimal CpZxl = BigDecimal.valueOf(0);
            // 计算产品销售收入
            BigDecimal CpZsr = BigDecimal.valueOf(0);
            System.out.println(czpList);

            // Makes one pass over the rows. Quantity and amount are summed only when the order
            // date is in latestYear, while a product joins the set if any of its three dates is in
            // latestYear. With latestYear 2023, a product ordered in 2022 and paid in 2023 adds to
            // cps but adds nothing to zxl.
            for (Map<String, Object> czp : czpList) {
                // 处理日期字段
                LocalDateTime ddbDdrq = (LocalDateTime) czp.get("ddb_ddrq");
                // A null date simply fails its check below; a value that is not a LocalDateTime
                // throws ClassCastException, which the outer catch handles.
                LocalDateTime ddbSrqrrq = (LocalDateTime) czp.get("ddb_srqrrq");
                LocalDateTime ddbHkrq = (LocalDateTime) czp.get("ddb_hkrq");

                // 字段 ddb_ddrq（订单日期）在 latestYear 年：累加销量 ddb_cpxl 和收入 ddb_cpxse，并记录产品
                if (ddbDdrq != null && ddbDdrq.getYear() == latestYear) {
                    Object ddbCpmc = czp.get("ddb_cpmc");
                    // Missing quantities and amounts count as zero, so the row still adds its
                    // product to the set.
                    CpZxl = CpZxl.add(Optional.ofNullable((BigDecimal) czp.get("ddb_cpxl")).orElse(BigDecimal.ZERO));  // 总销量
                    CpZsr = CpZsr.add(Optional.ofNullable((BigDecimal) czp.get("ddb_cpxse")).orElse(BigDecimal.ZERO));  // 总金额
                    // The set removes duplicates using the product value's equals, so one product
                    // seen in many rows or on several dates counts once.
                    if (ddbCpmc != null) {
                        ddbCpmcSet.add(ddbCpmc);
                    }
                }

                // 字段 ddb_srqrrq（收入确认日期）在 latestYear 年：记录产品
                if (ddbSrqrrq != null && ddbSrqrrq.getYear() == latestYear) {
                    // This check and the next one only add to the product set, so a product
                    // already added through its order date is not counted twice.
                    Object ddbCpmc = czp.get("ddb_cpmc");
                    if (ddbCpmc != null) {
                        ddbCpmcSet.add(ddbCpmc);
                    }
                }

                // 字段 ddb_hkrq（回款日期）在 latestYear 年：记录产品
                if (ddbHkrq != null && ddbHkrq.getYear() == latestYear) {
                    Object ddbCpmc = czp.get("ddb_cpmc");
                    if (ddbCpmc != null) {
                        ddbCpmcSet.add(ddbCpmc);
                    }
                }
            }

            // 计算折线图数据
            Map<String, Object> lineData = getCzpLineData(czpList);

            Map<String, Object> result = new HashMap<>();
            // The count of distinct product values gathered from all three date checks.
            result.put("cps", ddbCpmcSet.size()); // 最近一年的不同产品种类数
            result.put("zxl", CpZxl); // 最近一年的总销量

            // 计算平均单价 = 产品收入 / 产品销量
            BigDecimal pjdj = BigDecimal.ZERO;
            // Skips the division when total quantity is zero or negative, which leaves pjdj at 0
            // and avoids an ArithmeticException. For example, an amount of 1000 over a quantity of
            // 3 gives 333.3333: four decimal places, rounded half up.
            if (CpZxl != null && CpZxl.compareTo(BigDecimal.ZERO) > 0) {
                pjdj = CpZsr.divide(CpZxl, 4, BigDecimal.ROUND_HALF_UP);
            }
            result.put("pjdj", pjdj); // 平均单价
            // Stored as an int here, whereas the no-rows case above stores null.
            result.put("time", latestYear); // 统计的年份

            // 将折线图数据也放入结果中
            result.put("lineData", lineData);

            return ResponseDTO.ok(result);

        } catch (Exception e) {
            // The userId and the stack trace are logged; the response message adds the exception's
            // own message.
            log.error("getCzp 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取Czp配置失败：" + e.getMessage());
        }
    }

    /**
     * 计算折线图数据：按年份统计产品种类数、总销量、平均单价
     */
    private Map<String, Object> getCzpLineData(List<Map<String, Object>> czpList) {
        // 按年份分组
        Map<Integer, List<Map<String, Object>>> yearlyData = czpList.stream()
                .filter(czp -> czp.get("ddb_ddrq") != null) // 过滤掉订单日期为空的数据
                .collect(Collectors.groupingBy(
                        czp -> ((LocalDateTime) czp.get("ddb_ddrq")).getYear()
                ));

        // 收集所有出现过的产品（按年份分组）
        Map<Integer, Set<Object>> yearlyProductSet = new HashMap<>();

        // 遍历所有订单数据，收集每个年份的产品
        for (Map<String, Object> czp : czpList) {
            // Rows with no product value are left out of the product sets only. yearlyData above
            // filters on the order date alone, so these rows still add to that year's totals.
            Object ddbCpmc = czp.get("ddb_cpmc");
            if (ddbCpmc == null) {
                continue;
            }
            // 订单日期
            addProductByDate((LocalDateTime) czp.get("ddb_ddrq"), ddbCpmc, yearlyProductSet);
            // 收入确认日期
            addProductByDate((LocalDateTime) czp.get("ddb_srqrrq"), ddbCpmc, yearlyProductSet);
            // 回款日期
            addProductByDate((LocalDateTime) czp.get("ddb_hkrq"), ddbCpmc, yearlyProductSet);
        }

        // 获取所有出现过的年份列表
        Set<Integer> allYears = new HashSet<>();
        // The years are a union. A year that appears only through a ddb_srqrrq or ddb_hkrq date
        // gets a product count but zero sales and a zero average price.
        allYears.addAll(yearlyData.keySet());
        allYears.addAll(yearlyProductSet.keySet());

        // Sorted ascending because HashSet iteration order is not defined; this makes every series
        // run from the earliest year to the latest.
        List<Integer> sortedYears = allYears.stream()
                .sorted()
                .collect(Collectors.toList());

        // The three lists stay aligned by index, because each year adds exactly one item to each
        // of them.
        List<Map<String, Object>> productCountList = new ArrayList<>();
        List<Map<String, Object>> totalSalesList = new ArrayList<>();
        List<Map<String, Object>> avgPriceList = new ArrayList<>();

        for (Integer year : sortedYears) {
            // 产品数量：包括当年出现的所有时间点
            int productCount = yearlyProductSet.getOrDefault(year, new HashSet<>()).size();

            // 计算当年总销量（仅计算订单日期在当年的数据）
            // 计算当年总收入（仅计算订单日期在当年的数据）
            BigDecimal totalSales = BigDecimal.ZERO;
            BigDecimal totalRevenue = BigDecimal.ZERO;

            // Null when the year came only from the product sets; both totals then stay at zero.
            List<Map<String, Object>> yearData = yearlyData.get(year);
            // Null values are filtered out rather than treated as zero, which gives the same sums
            // as getCzp. A value that is not a BigDecimal throws ClassCastException, which
            // getCzp's catch handles.
            if (yearData != null) {
                // 总销量：当年订单数量之和
                totalSales = yearData.stream()
                        .filter(czp -> czp.get("ddb_cpxl") != null)
                        .map(czp -> (BigDecimal) czp.get("ddb_cpxl"))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                // 总收入：当年订单金额之和
                totalRevenue = yearData.stream()
                        .filter(czp -> czp.get("ddb_cpxse") != null)
                        .map(czp -> (BigDecimal) czp.get("ddb_cpxse"))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
            }

            // 平均单价：总收入 / 总销量，保留 4 位小数并四舍五入
            BigDecimal avgPrice = BigDecimal.ZERO;
            // Uses the same zero guard as getCzp. A year with a revenue of 500 and a quantity of 0
            // gets avgPrice 0.
            if (totalSales != null && totalSales.compareTo(BigDecimal.ZERO) > 0) {
                avgPrice = totalRevenue.divide(totalSales, 4, BigDecimal.ROUND_HALF_UP);
            }

            // 构建产品数量数据
            Map<String, Object> productItem = new HashMap<>();
            // The label is the year followed by 年, so 2023 becomes "2023年". All three series use
            // the same label for a given year.
            productItem.put("name", year + "年");
            productItem.put("value", productCount);
            productCountList.add(productItem);

            // 构建总销量数据
            Map<String, Object> salesItem = new HashMap<>();
            salesItem.put("name", year + "年");
            salesItem.put("value", totalSales);
            totalSalesList.add(salesItem);

            // 构建平均单价数据
            Map<String, Object> priceItem = new HashMap<>();
            priceItem.put("name", year + "年");
            priceItem.put("value", avgPrice );
            avgPriceList.add(priceItem);
        }

        // 返回折线图数据
        Map<String, Object> result = new HashMap<>();
        // The keys are these literal Chinese strings, so a client reading this map must match them
        // exactly.
        result.put("产品数", productCountList);
        result.put("总销量", totalSalesList);
        result.put("平均单价", avgPriceList);

        return result;
    }

    /**
     * 按日期添加产品到年份集合
     */
    private void addProductByDate(LocalDateTime date, Object product, Map<Integer, Set<Object>> yearlyProductSet) {
        // Missing dates are normal for rows with only some of the three dates set. The product
        // check repeats the caller's check, so other callers get the same behaviour.
        if (date == null || product == null) {
            return;
        }
        int year = date.getYear();
        // A year's set is created the first time that year is seen, so only years with at least
        // one dated, named product get a key.
        yearlyProductSet.computeIfAbsent(year, k -> new HashSet<>()).add(product);
    }


    /**
     * Ranks the latest year's rows and the previous year's rows by their sr value: ascending when
     * type is "bottom", otherwise descending. Each result keeps at most ten items. Each row's
     * "year" must be an Integer; any other type throws ClassCastException, which the generic catch
     * handles.
     */
    public ResponseDTO<Map<String, Object>> getCpsrpm(String userId,String type) {
        try {
            // Empty or missing rows are an error response here, unlike getCzp, which returns
            // zeros.
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 使用SQL查询获取产品收入排名数据
            List<Map<String, Object>> cpsrList = cpfxDao.selectCpsrByUserId(userId);

            if (CollectionUtils.isEmpty(cpsrList)) {
                return ResponseDTO.userErrorParam("未查询到产品收入数据");
            }

            // 获取最新年份
            Optional<Integer> latestYearOpt = cpsrList.stream()
                    .map(cpsr -> (Integer) cpsr.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);

            // Every row has a null year.
            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }

            // With years 2022, 2023 and 2024, latestYear is 2024, the previous year is 2023, and
            // the 2022 rows are dropped.
            Integer latestYear = latestYearOpt.get();

            // 分离当年和前一年数据
            List<Map<String, Object>> newYearcpsrList=new ArrayList<>();
            List<Map<String, Object>> oldYearcpsrList=new ArrayList<>();
            // A row can match at most one of the two branches. A row with a null year matches
            // neither because Objects.equals returns false.
            for (Map<String, Object> cpsr : cpsrList) {
                Integer year = (Integer) cpsr.get("year");
                // 当年数据
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", cpsr.get("ddb_cpmc"));
                    item.put("value", cpsr.get("sr"));
                    newYearcpsrList.add(item);
                }
                // 前一年数据
                if (Objects.equals(year, latestYear - 1)) {
                    // When the previous year has no rows, oldYearTop10 ends up as an empty list
                    // rather than being left out.
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", cpsr.get("ddb_cpmc"));
                    item.put("value", cpsr.get("sr"));
                    oldYearcpsrList.add(item);
                }
            }

            // 获取前十名（bottom 时按收入升序，否则按收入降序）
            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
            // The comparison is case-sensitive, so anything other than exactly "bottom" sorts
            // descending. A null type throws NullPointerException here, and the catch-all turns it
            // into an error response.
            if(type.equals("bottom")){
                // Stream sorting keeps equal values in their DAO order. limit(10) returns every
                // item when there are fewer than ten.
                newYearTop10 = newYearcpsrList.stream()
                        .sorted((m1, m2) -> {
                            // Each value is parsed from its toString, so Integer, Double and
                            // BigDecimal all compare by number. A non-numeric value throws
                            // NumberFormatException, which is caught below; a null value throws
                            // NullPointerException.
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr1.compareTo(sr2);  // 升序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                // 获取前一年前十名
                oldYearTop10 = oldYearcpsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr1.compareTo(sr2);  // 升序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }else{
                newYearTop10 = newYearcpsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr2.compareTo(sr1);  // 降序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                // 获取前一年前十名
                oldYearTop10 = oldYearcpsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr2.compareTo(sr1);  // 降序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }


            // 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // Both years are always present, even when one of the lists is empty; oldYear is
            // always latestYear minus one, for example 2023 for 2024.
            result.put("newYear", latestYear);
            result.put("oldYear", latestYear - 1);
            result.put("newYearTop10", newYearTop10);
            result.put("oldYearTop10", oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            // The response names a data-format problem instead of repeating the parse message.
            log.error("getCpsrpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品收入排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCpsrpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品收入排名失败：" + e.getMessage());
        }
    }


    /**
     * Works like getCpsrpm, but over the rows from selectCpmlByUserId and their ml value. The same
     * year, type and parsing rules apply.
     */
    public ResponseDTO<Map<String, Object>> getCpmlpm(String userId,String type) {
        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 使用SQL查询获取产品毛利排名数据
            List<Map<String, Object>> cpmlList = cpfxDao.selectCpmlByUserId(userId);

            if (CollectionUtils.isEmpty(cpmlList)) {
                return ResponseDTO.userErrorParam("未查询到产品毛利数据");
            }

            // 获取最新年份
            Optional<Integer> latestYearOpt = cpmlList.stream()
                    .map(cpml -> (Integer) cpml.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);

            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }

            Integer latestYear = latestYearOpt.get();

            // 分离当年和前一年数据
            List<Map<String, Object>> newYearcpmlList=new ArrayList<>();
            List<Map<String, Object>> oldYearcpmlList=new ArrayList<>();
            // Rows whose year is neither latestYear nor latestYear minus one are ignored.
            for (Map<String, Object> cpml : cpmlList) {
                Integer year = (Integer) cpml.get("year");
                // 当年数据
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", cpml.get("ddb_cpmc"));
                    item.put("value", cpml.get("ml"));
                    newYearcpmlList.add(item);
                }
                // 前一年数据
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", cpml.get("ddb_cpmc"));
                    item.put("value", cpml.get("ml"));
                    oldYearcpmlList.add(item);
                }
            }

            // 获取前十名（bottom 时按毛利升序，否则按毛利降序）
            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
            // Only the exact string "bottom" gives ascending order; a null type ends in the
            // catch-all.
            if(type.equals("bottom")){
                newYearTop10 = newYearcpmlList.stream()
                        .sorted((m1, m2) -> {
                            // Each ml value is parsed from its toString. A non-numeric value
                            // throws NumberFormatException, which is handled by the catch below.
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml1.compareTo(ml2);  // 升序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearcpmlList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml1.compareTo(ml2);  // 升序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }else{
                newYearTop10 = newYearcpmlList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml2.compareTo(ml1);  // 降序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearcpmlList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml2.compareTo(ml1);  // 降序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }


            // 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // Same response shape as getCpsrpm, so a client can render both rankings with the same
            // code.
            result.put("newYear", latestYear);
            result.put("oldYear", latestYear - 1);
            result.put("newYearTop10", newYearTop10);
            result.put("oldYearTop10", oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            // Handles an ml value that failed to parse while sorting.
            log.error("getCpmlpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCpmlpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利排名失败：" + e.getMessage());
        }
    }


    /**
     * Works like getCpsrpm, but over the rows from selectCpmllByUserId and their mll value. It has
     * the same year split, the same "bottom" switch and the same limit of ten.
     */
    public ResponseDTO<Map<String, Object>> getCpmllpm(String userId,String type) {
        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 使用SQL查询获取产品毛利率排名数据
            List<Map<String, Object>> cpmllList = cpfxDao.selectCpmllByUserId(userId);

            if (CollectionUtils.isEmpty(cpmllList)) {
                return ResponseDTO.userErrorParam("未查询到产品毛利率数据");
            }

            // 获取最新年份
            Optional<Integer> latestYearOpt = cpmllList.stream()
                    .map(cpmll -> (Integer) cpmll.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);

            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }

            Integer latestYear = latestYearOpt.get();

            // 分离当年和前一年数据
            List<Map<String, Object>> newYearcpmllList=new ArrayList<>();
            List<Map<String, Object>> oldYearcpmllList=new ArrayList<>();
            // Each kept row becomes a new map holding only name and value; every other column is
            // dropped.
            for (Map<String, Object> cpmll : cpmllList) {
                Integer year = (Integer) cpmll.get("year");
                // 当年数据
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", cpmll.get("ddb_cpmc"));
                    item.put("value", cpmll.get("mll"));
                    newYearcpmllList.add(item);
                }
                // 前一年数据
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", cpmll.get("ddb_cpmc"));
                    item.put("value", cpmll.get("mll"));
                    oldYearcpmllList.add(item);
                }
            }

            // 获取前十名（bottom 时按毛利率升序，否则按毛利率降序）
            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
            // The same exact, case-sensitive comparison with "bottom"; a null type ends in the
            // catch-all.
            if(type.equals("bottom")){
                newYearTop10 = newYearcpmllList.stream()
                        .sorted((m1, m2) -> {
                            // The mll value is parsed from its toString, so values from numeric
                            // columns of different types still compare by number.
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll1.compareTo(mll2);  // 升序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearcpmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll1.compareTo(mll2);  // 升序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }else{
                newYearTop10 = newYearcpmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll2.compareTo(mll1);  // 降序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearcpmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll2.compareTo(mll1);  // 降序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }
            // 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // newYear and oldYear are set even when the previous year has no rows.
            result.put("newYear", latestYear);
            result.put("oldYear", latestYear - 1);
            result.put("newYearTop10", newYearTop10);
            result.put("oldYearTop10", oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            // Handles an mll value that failed to parse while sorting.
            log.error("getCpmllpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利率排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCpmllpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利率排名失败：" + e.getMessage());
        }
    }



    /**
     * 获取新客率数据
     * @param userId 用户ID
     * @param type 类型
     * @return 新客率数据
     */
    public ResponseDTO<Map<String, Object>> getXklData(String userId,String type) {
        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 使用SQL查询获取新客率数据
            List<Map<String, Object>> yearXklList = cpfxDao.selectYearXklByUserId(userId);
            // 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // Returns the DAO list unchanged under XklList, with no year selection or sorting. A
            // null or empty list is still an ok response.
            result.put("XklList",yearXklList);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getXklData 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取新客率失败：数据格式错误");
        } catch (Exception e) {
            log.error("getXklData 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取新客率失败：" + e.getMessage());
        }
    }


    /**
     * 获取老客复购率数据
     * @param userId 用户ID
     * @param type 类型
     * @return 老客复购率数据
     */
    public ResponseDTO<Map<String, Object>> getFglData(String userId,String type) {
        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 使用SQL查询获取老客复购数据
            List<Map<String, Object>> yearFglList = cpfxDao.selectYearFglByUserId(userId);
            // 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // Returns the DAO list unchanged under FglList. As in getXklData, a null or empty list
            // is still an ok response.
            result.put("FglList",yearFglList);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getFglData 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取复购率失败：数据格式错误");
        } catch (Exception e) {
            log.error("getFglData 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取复购率失败：" + e.getMessage());
        }
    }
}
