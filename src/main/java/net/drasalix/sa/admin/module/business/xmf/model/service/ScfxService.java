/*
 * Turns the per-user row lists returned by the injected DAO into map-shaped payloads wrapped in
 * ResponseDTO, where each row is a map keyed by column name. getKdk finds the latest order year,
 * counts distinct customers and orders for that year, divides the summed amount by the order
 * count, and delegates the per-year series to getKdkLineData, which buckets customers by year
 * through addCustomerByDate. The three ranking methods find the largest "year", split rows into
 * that year and the year before, and keep ten name/value pairs per year, sorted ascending or
 * descending. The three Cr methods pass the DAO list through unchanged. Every public method first
 * rejects an empty userId and turns any exception into an error response instead of throwing.
 */
package net.drasalix.sa.admin.module.business.xmf.model.service;

import com.alibaba.druid.util.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

import net.drasalix.sa.admin.module.business.xmf.model.dao.ScfxDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ScfxService {

    private static final Logger log = LoggerFactory.getLogger(ScfxService.class);
    /**
     * The DAO is injected by field name and is the only state the service holds; each method reads
     * it once per call and keeps no results between calls.
     */
    @Resource
    private ScfxDao scfxDao;

    /**
     * Order date (ddb_ddrq) alone decides the latest year, the order count and the amount. Any of
     * the three date columns can place a customer in that year's count.
     */
    public ResponseDTO<Map<String, Object>> getKdk(String userId) {
        try {
            // Unlike the other public methods, a userId made only of whitespace is also rejected
            // here, because it is trimmed before the emptiness check.
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }
            // The date columns are cast directly to LocalDateTime, so the DAO must return them
            // with that type. Any other type throws ClassCastException, which the catch at the end
            // reports as an error response.
            List<Map<String, Object>> kdkList = scfxDao.selectKdkByUserId(userId);
            if (kdkList == null || kdkList.isEmpty()) {
                log.info("用户 {} 没有找到 KDK 配置数据", userId);
                // 返回默认值
                Map<String, Object> emptyResult = new HashMap<>();
                // With no rows the call still succeeds, but the payload has only khs, dds and
                // time. The kdj and kdkLine keys are absent, so callers must allow for missing
                // keys.
                emptyResult.put("khs", 0);
                emptyResult.put("dds", 0);
                emptyResult.put("time", null);

                return ResponseDTO.ok(emptyResult);
            }
            // 1. 找出最新年份（遍历每个元素获取日期，再取最大年份）
            Optional<Integer> latestYearOpt = kdkList.stream()
                    .map(kdk -> (LocalDateTime) kdk.get("ddb_ddrq"))
                    .filter(Objects::nonNull) // 过滤空值
                    .map(LocalDateTime::getYear) // 提取年份
                    .max(Integer::compareTo); // 取最大年份

            // Rows that exist but all lack an order date produce an error response, not the zero
            // defaults that an empty list gets.
            if (!latestYearOpt.isPresent()) {
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("khs", 0);
                emptyResult.put("dds", 0);
                emptyResult.put("time", null);
                return ResponseDTO.userErrorParam("订单表中没有有效日期");
            }
            // Only order dates can set this year. The other two date columns are compared against
            // it but never move it. For example, if the latest order date is in 2024, a repayment
            // date in 2025 counts nowhere in the totals below.
            int latestYear = latestYearOpt.get();

            // 2. 统计客户数和订单数（仅最新年份）
            Set<Object> ddbKhmcSet = new HashSet<>();
            Set<Object> ddbDdbhSet = new HashSet<>();
            // Running total of ddb_cpxse for latest-year rows. It is summed per row, so two rows
            // with the same order number both add their amount while the order counts once.
            BigDecimal dde = BigDecimal.ZERO;
            for (Map<String, Object> kdk : kdkList) {
                LocalDateTime ddbDdrq = (LocalDateTime) kdk.get("ddb_ddrq");
                LocalDateTime ddbSrrqrrq = (LocalDateTime) kdk.get("ddb_srqrrq");
                LocalDateTime ddbHkrq = (LocalDateTime) kdk.get("ddb_hkrq");

                // 仅当下单日期在最新年份内时统计
                if (ddbDdrq != null && ddbDdrq.getYear() == latestYear) {
                    Object ddbKhmc = kdk.get("ddb_khmc"); // 获取客户名称
                    Object ddbDdbh = kdk.get("ddb_ddbh"); // 获取订单编号
                    // The amount is cast straight to BigDecimal. Any other type throws here and
                    // falls into the catch at the end of the method; a missing amount adds nothing.
                    Object ddbCpxse = kdk.get("ddb_cpxse");
                    if (ddbCpxse != null) {
                        dde = dde.add((BigDecimal) ddbCpxse);
                    }

                    // 客户名称非空时计入
                    if (ddbKhmc != null) {
                        ddbKhmcSet.add(ddbKhmc);
                    }
                    // 订单编号非空时计入
                    if (ddbDdbh != null) {
                        ddbDdbhSet.add(ddbDdbh);
                    }
                }
                // 处理其他日期（如收款日期、回款日期），只要客户名称非空即可
                if (ddbSrrqrrq != null && ddbSrrqrrq.getYear() == latestYear) {
                    Object ddbKhmc = kdk.get("ddb_khmc");
                    if (ddbKhmc != null) {
                        ddbKhmcSet.add(ddbKhmc);
                    }
                }
                if (ddbHkrq != null && ddbHkrq.getYear() == latestYear) {
                    Object ddbKhmc = kdk.get("ddb_khmc");
                    if (ddbKhmc != null) {
                        ddbKhmcSet.add(ddbKhmc);
                    }
                }
            }

            //客单价
            BigDecimal kdj = ddbDdbhSet.isEmpty() ? BigDecimal.ZERO
                    : dde.divide(new BigDecimal(ddbDdbhSet.size()),4, RoundingMode.HALF_UP);

            // 获取KDK折线图数据
            Map<String, Object> kdkLineData = getKdkLineData(kdkList);
            // 3. 封装返回结果
            Map<String, Object> result = new HashMap<>();
            result.put("khs", ddbKhmcSet.size()); // 客户数（仅最新年份）
            result.put("dds", ddbDdbhSet.size()); // 订单数（仅最新年份）
            result.put("kdj", kdj); //客单价
            result.put("kdkLine", kdkLineData); // 折线图数据
            // time holds the year as an int, whereas the empty-data branch above puts null under
            // the same key.
            result.put("time", latestYear); // 最新年份

            return ResponseDTO.ok(result);
        } catch (Exception e) {
            log.error("getKdk 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取KDK配置失败：" + e.getMessage());
        }
        }

    /**
     * 获取KDK折线图数据
     * @param kdkList KDK数据列表
     * @return 包含折线图所需数据的Map
     */
    private Map<String, Object> getKdkLineData(List<Map<String, Object>> kdkList) {
        // 按年份分组统计
        Map<Integer, List<Map<String, Object>>> yearlyData = kdkList.stream()
                .filter(kdk -> kdk.get("ddb_ddrq") != null)
                .collect(Collectors.groupingBy(
                        kdk -> ((LocalDateTime) kdk.get("ddb_ddrq")).getYear()
                ));

        // 按年份收集客户（从多个日期字段中提取）
        Map<Integer, Set<Object>> yearlyCustomerSet = new HashMap<>();
        // A single row can place its customer in up to three different years, one for each
        // non-null date column. Rows with no customer name add nothing here.
        for (Map<String, Object> kdk : kdkList) {
            Object ddbKhmc = kdk.get("ddb_khmc");
            if (ddbKhmc == null) continue;

            // 从下单日期提取客户并归入对应年份
            addCustomerByDate((LocalDateTime) kdk.get("ddb_ddrq"), ddbKhmc, yearlyCustomerSet);

            // 从收款日期提取客户并归入对应年份
            addCustomerByDate((LocalDateTime) kdk.get("ddb_srqrrq"), ddbKhmc, yearlyCustomerSet);

            // 从回款日期提取客户并归入对应年份
            addCustomerByDate((LocalDateTime) kdk.get("ddb_hkrq"), ddbKhmc, yearlyCustomerSet);
        }

        // 确保年份一致性：收集所有可能的年份
        Set<Integer> allYears = new HashSet<>();
        // Taking the union means a year that appears only through ddb_srqrrq or ddb_hkrq still
        // gets a point, with zero orders and a zero average.
        allYears.addAll(yearlyData.keySet());
        allYears.addAll(yearlyCustomerSet.keySet());

        // 按年份排序
        List<Integer> sortedYears = allYears.stream()
                .sorted()
                .collect(Collectors.toList());

        // 准备折线图数据
        List<Map<String, Object>> customerCountList = new ArrayList<>();
        List<Map<String, Object>> orderCountList = new ArrayList<>();
        List<Map<String, Object>> avgOrderValueList = new ArrayList<>();

        for (Integer year : sortedYears) {
            // 计算该年份的客户数（基于所有相关日期）
            int customerCount = yearlyCustomerSet.getOrDefault(year, new HashSet<>()).size();

            // 计算该年份的订单数和总额（仅基于下单日期）
            List<Map<String, Object>> yearData = yearlyData.get(year);
            long orderCount = 0;
            // Amounts are read here as double through Number, and a non-numeric value counts as 0.
            // getKdk instead casts the same column to BigDecimal.
            double orderAmount = 0.0;

            if (yearData != null) {
                // 统计订单数（基于订单编号去重）
                orderCount = yearData.stream()
                        .filter(kdk -> kdk.get("ddb_ddbh") != null)
                        .map(kdk -> kdk.get("ddb_ddbh"))
                        .distinct()
                        .count();

                // 统计订单总额
                orderAmount = yearData.stream()
                        .filter(kdk -> kdk.get("ddb_cpxse") != null)
                        .mapToDouble(kdk -> {
                            Object cpxse = kdk.get("ddb_cpxse");
                            if (cpxse instanceof Number) {
                                return ((Number) cpxse).doubleValue();
                            }
                            return 0.0;
                        })
                        .sum();
            }

            // 计算客单价（避免除零错误）
            double avgOrderValue = orderCount > 0 ? orderAmount / orderCount : 0.0;

            // 添加到列表（确保所有列表包含相同的年份）
            Map<String, Object> customerItem = new HashMap<>();
            // Each point is labelled with the year followed by the character 年, so 2024 becomes
            // "2024年". The same label is used in all three lists.
            customerItem.put("name", year + "年");
            customerItem.put("value", customerCount);
            customerCountList.add(customerItem);

            Map<String, Object> orderItem = new HashMap<>();
            orderItem.put("name", year + "年");
            // The distinct count is a long from the stream and is narrowed to int for the payload.
            orderItem.put("value", (int) orderCount);
            orderCountList.add(orderItem);

            Map<String, Object> avgOrderValueItem = new HashMap<>();
            avgOrderValueItem.put("name", year + "年");
            // Rounds to two decimals: 333.333… × 100 = 33333.33, Math.round gives 33333, and
            // dividing by 100.0 gives 333.33. Math.round rounds halves toward positive infinity.
            avgOrderValueItem.put("value", Math.round(avgOrderValue * 100) / 100.0);
            avgOrderValueList.add(avgOrderValueItem);
        }

        // 组装结果
        Map<String, Object> result = new HashMap<>();
        // The three series sit under Chinese label keys, and the lists all have the same length
        // and year order.
        result.put("客户数", customerCountList);
        result.put("订单数", orderCountList);
        result.put("客单价", avgOrderValueList);

        return result;
    }

    /**
     * Adds the customer to the set for the date's year, creating that set the first time the year
     * is seen. A null date or customer leaves the map unchanged.
     */
    private void addCustomerByDate(LocalDateTime date, Object customer,
                                   Map<Integer, Set<Object>> yearlyCustomerSet) {
        if (date == null || customer == null) return;
        int year = date.getYear();
        yearlyCustomerSet.computeIfAbsent(year, k -> new HashSet<>()).add(customer);
    }

    /**
     * 获取客户收入排名（最新年与前一年对比）
     *
     * @param userId 用户ID
     * @param type 排序方式，"bottom" 为升序，其余为降序
     * @return 包含最新年和前一年的客户收入排名TOP10数据
     */
    public ResponseDTO<Map<String, Object>> getKhsrpm(String userId,String type) {
        try {
            // 参数校验
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 查询数据
            List<Map<String, Object>> khsrList = scfxDao.selectKhsrByUserId(userId);
            // A null or empty list is an error here, whereas getKdk answers the same case with
            // zero defaults.
            if (CollectionUtils.isEmpty(khsrList)) {
                return ResponseDTO.userErrorParam("未查询到客户收入数据");
            }

            // 找出最新年份
            Optional<Integer> latestYearOpt = khsrList.stream()
                    .map(khsr -> (Integer) khsr.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);

            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }
            Integer latestYear = latestYearOpt.get();
            // Each kept row is reshaped into a {name, value} pair so the sort below and the caller
            // both work on the same two keys.
            List<Map<String,Object>> newYearkhsrList = new ArrayList<>();
            List<Map<String,Object>> oldYearkhsrList = new ArrayList<>();
            for (Map<String, Object> khsr : khsrList) {
                Integer year = (Integer) khsr.get("year");
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", khsr.get("ddb_khmc"));
                    item.put("value", khsr.get("sr"));
                    newYearkhsrList.add(item);
                }
                // Only the latest year and the one immediately before it are kept. With rows for
                // 2022, 2023 and 2024, the 2022 rows are dropped. A previous year with no rows
                // yields an empty list.
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", khsr.get("ddb_khmc"));
                    item.put("value", khsr.get("sr"));
                    oldYearkhsrList.add(item);
                }
            }

            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();

             // The comparison is called on type, so a null type throws NullPointerException and is
             // reported through the generic catch. Any value other than "bottom" sorts descending.
             if(type.equals("bottom")){
                 newYearTop10 = newYearkhsrList.stream()
                         .sorted((m1, m2) -> {
                             // Each value is parsed from its toString form. Non-numeric text
                             // raises NumberFormatException, which is handled by the dedicated
                             // catch. compareTo ignores scale, so 1.0 and 1.00 rank as equal.
                             BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                             BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                             return sr1.compareTo(sr2);
                         })
                         .limit(10)
                         .collect(Collectors.toList());

                 // limit(10) is applied after sorting, so lists with fewer than ten entries are
                 // returned whole. Because the stream sort is stable, tied values keep the order
                 // the DAO returned them in.
                 oldYearTop10 = oldYearkhsrList.stream()
                         .sorted((m1, m2) -> {
                             BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                             BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                             return sr1.compareTo(sr2);
                         })
                         .limit(10)
                         .collect(Collectors.toList());
             }else{
                 newYearTop10 = newYearkhsrList.stream()
                         .sorted((m1, m2) -> {
                             BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                             BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                             // Swapping the operands reverses the order, so the largest value
                             // comes first.
                             return sr2.compareTo(sr1);
                         })
                         .limit(10)
                         .collect(Collectors.toList());

                 oldYearTop10 = oldYearkhsrList.stream()
                         .sorted((m1, m2) -> {
                             BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                             BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                             return sr2.compareTo(sr1);
                         })
                         .limit(10)
                         .collect(Collectors.toList());
             }

            Map<String,Object> result = new HashMap<>();
            result.put("newYear",latestYear);
            // oldYear is always latestYear - 1, even when oldYearTop10 is empty.
            result.put("oldYear",latestYear-1);
            result.put("newYearTop10",newYearTop10);
            result.put("oldYearTop10",oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getKhsrpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取客户收入排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getKhsrpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取客户收入排名失败：" + e.getMessage());
        }
    }

    /**
     * 获取客户毛利排名（最新年与前一年对比）
     *
     * @param userId 用户ID
     * @param type 排序方式，"bottom" 为升序，其余为降序
     * @return 包含最新年和前一年的客户毛利排名TOP10数据
     */
    public ResponseDTO<Map<String, Object>> getKhmlpm(String userId,String type) {
        try {
            // 参数校验
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 查询数据
            List<Map<String, Object>> khmlList = scfxDao.selectKhmlByUserId(userId);
            if (CollectionUtils.isEmpty(khmlList)) {
                return ResponseDTO.userErrorParam("未查询到客户毛利数据");
            }

            // 找出最新年份
            Optional<Integer> latestYearOpt = khmlList.stream()
                    .map(khml -> (Integer) khml.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);

            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }
            Integer latestYear = latestYearOpt.get();
            List<Map<String,Object>> newYearkhsrList = new ArrayList<>();
            List<Map<String,Object>> oldYearkhsrList = new ArrayList<>();
            for (Map<String, Object> khml : khmlList) {
                Integer year = (Integer) khml.get("year");
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", khml.get("ddb_khmc"));
                    item.put("value", khml.get("ml"));
                    newYearkhsrList.add(item);
                }
                // Rows from years older than latestYear - 1 are skipped, exactly as in the revenue
                // ranking.
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", khml.get("ddb_khmc"));
                    item.put("value", khml.get("ml"));
                    oldYearkhsrList.add(item);
                }
            }

            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();

            // A null type throws inside the try and is returned as a generic error. Any value
            // except "bottom" ranks descending.
            if(type.equals("bottom")){
                newYearTop10 = newYearkhsrList.stream()
                        .sorted((m1, m2) -> {
                            // A null "ml" fails on toString and goes to the generic catch.
                            // Unparseable text goes to the NumberFormatException catch.
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml1.compareTo(ml2);
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearkhsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml1.compareTo(ml2);
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }else{
                newYearTop10 = newYearkhsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml2.compareTo(ml1);
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearkhsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml2.compareTo(ml1);
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }

            Map<String,Object> result = new HashMap<>();
            result.put("newYear",latestYear);
            result.put("oldYear",latestYear-1);
            result.put("newYearTop10",newYearTop10);
            result.put("oldYearTop10",oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getKhmlpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取客户毛利排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getKhmlpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取客户毛利排名失败：" + e.getMessage());
        }
    }

    /**
     * 获取客户毛利率排名（最新年与前一年对比）
     *
     * @param userId 用户ID
     * @param type 排序方式，"bottom" 为升序，其余为降序
     * @return 包含最新年和前一年的客户毛利率排名TOP10数据
     */
    public ResponseDTO<Map<String, Object>> getkhmllpm(String userId,String type) {
        try {
            // 参数校验
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 查询数据
            List<Map<String, Object>> khmllList = scfxDao.selectKhmllByUserId(userId);
            if (CollectionUtils.isEmpty(khmllList)) {
                return ResponseDTO.userErrorParam("未查询到客户毛利率数据");
            }

            // 找出最新年份
            Optional<Integer> latestYearOpt = khmllList.stream()
                    .map(khmll -> (Integer) khmll.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);

            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }
            Integer latestYear = latestYearOpt.get();
            List<Map<String,Object>> newYearkhmllList = new ArrayList<>();
            List<Map<String,Object>> oldYearkhmllList = new ArrayList<>();
            for (Map<String, Object> khmll : khmllList) {
                Integer year = (Integer) khmll.get("year");
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", khmll.get("ddb_khmc"));
                    item.put("value", khmll.get("mll"));
                    newYearkhmllList.add(item);
                }
                // The previous-year list is built independently of the latest-year list, so a
                // customer can appear in both, one or neither.
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", khmll.get("ddb_khmc"));
                    item.put("value", khmll.get("mll"));
                    oldYearkhmllList.add(item);
                }
            }

            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();

            // Ascending order on "bottom" puts the smallest mll first. Otherwise the largest comes
            // first.
            if(type.equals("bottom")){
                newYearTop10 = newYearkhmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll1.compareTo(mll2);
                        })
                        .limit(10)
                        .collect(Collectors.toList());

                oldYearTop10 = oldYearkhmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll1.compareTo(mll2);
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }else{
                    // Descending sort by swapping operands, then trimmed to at most ten entries.
                    newYearTop10 = newYearkhmllList.stream()
                    .sorted((m1, m2) -> {
                        BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                        BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                        return mll2.compareTo(mll1);
                    })
                    .limit(10)
                    .collect(Collectors.toList());

                oldYearTop10 = oldYearkhmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll2.compareTo(mll1);
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }

            Map<String,Object> result = new HashMap<>();
            result.put("newYear",latestYear);
            // The year keys are set even when both lists are empty, so callers always receive both
            // years.
            result.put("oldYear",latestYear-1);
            result.put("newYearTop10",newYearTop10);
            result.put("oldYearTop10",oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getkhmllpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取客户毛利率排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getkhmllpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取客户毛利率排名失败：" + e.getMessage());
        }
    }

    /**
     * Returns the DAO rows unchanged under Cr1List. There is no empty check, so an empty or null
     * list still gives an ok response.
     */
    public ResponseDTO<Map<String, Object>> getCr1(String userId) {

        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }
            // 查询数据
            List<Map<String, Object>> yearCr1List = scfxDao.selectYearCr1ByUserId(userId);

            Map<String,Object> result = new HashMap<>();
            result.put("Cr1List",yearCr1List);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getCr1 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR1失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCr1 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR1失败：" + e.getMessage());
        }
    }

    /**
     * Same pass-through as getCr1, with the rows stored under Cr5List.
     */
    public ResponseDTO<Map<String, Object>> getCr5(String userId) {

        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }
            // 查询数据
            List<Map<String, Object>> yearCr5List = scfxDao.selectYearCr5ByUserId(userId);

            Map<String,Object> result = new HashMap<>();
            result.put("Cr5List",yearCr5List);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getCr5 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR5失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCr5 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR5失败：" + e.getMessage());
        }
    }

    /**
     * Same pass-through as getCr1, with the rows stored under Cr10List.
     */
    public ResponseDTO<Map<String, Object>> getCr10(String userId) {

        try {
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }
            // 查询数据
            List<Map<String, Object>> yearCr10List = scfxDao.selectYearCr10ByUserId(userId);

            Map<String,Object> result = new HashMap<>();
            result.put("Cr10List",yearCr10List);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getCr10 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR10失败：数据格式错误");
        } catch (Exception e) {
            // DAO failures are logged with the userId and returned as an error response carrying
            // the exception message, not rethrown to the caller.
            log.error("getCr10 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR10失败：" + e.getMessage());
        }
    }
}
