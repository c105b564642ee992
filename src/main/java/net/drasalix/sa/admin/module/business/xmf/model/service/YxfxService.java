/*
 * Builds dashboard payloads from per-user rows that YxfxDao returns as column-name-to-value maps.
 * getQlf gives a latest-year distinct channel count, the expense total and the expense-to-revenue
 * rate, and it calls getQlfLineData, which uses addChannelByDate, for per-year chart series. The
 * three ranking methods each pick the latest year in their rows and return the top or bottom ten
 * name/value pairs for that year and the year before. The three list getters pass one query result
 * through unchanged. Every public method validates userId, then turns any exception into a
 * user-error ResponseDTO instead of throwing.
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

import net.drasalix.sa.admin.module.business.xmf.dataform.service.CwbbService;
import net.drasalix.sa.admin.module.business.xmf.model.dao.YxfxDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only fields are the two injected collaborators. All intermediate results
 * live in local variables, so no request-specific data is kept between calls.
 */
@Service
public class YxfxService {

    private static final Logger log = LoggerFactory.getLogger(YxfxService.class);

    /**
     * Supplies every row set used here. Values are read by column key and cast to fixed types:
     * order dates to LocalDateTime, the finance "year" to String and the ranking "year" to
     * Integer.
     */
    @Resource
    private YxfxDao yxfxDao;

    /**
     * Used only by getQlf, to check whether the expense and revenue fields are enabled for the
     * user before the finance tables are queried.
     */
    @Resource
    private CwbbService cwbbService;

    /**
     * 渠道数、累计费用及销售费用率
     */
    public ResponseDTO<Map<String, Object>> getQlf(String userId) {
        // The steps run in a fixed order: validate userId, load order rows, check the two field
        // flags, load the finance rows only when both flags are on, find the latest order year,
        // match the finance rows to that year, compute the rate, count channels and then build the
        // line data. Each early return skips every later step, so only a fully successful call
        // carries the "kdkLine" key.
        try {
            // The value is trimmed, so a whitespace-only userId is rejected here. The other public
            // methods use StringUtils.isEmpty, which lets whitespace through.
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 根据userId查表获取渠道数量统计信息
            List<Map<String, Object>> qlfList = yxfxDao.selectQlfByUserId(userId);

            // 检查销售费用和营业收入是否启用
            boolean isXsfyEnabled = cwbbService.isFieldEnabled(userId, "cwbbXsfy");
            // Both flags are read before any finance query runs, so a disabled field means neither
            // finance table is queried at all.
            boolean isYysrEnabled = cwbbService.isFieldEnabled(userId, "cwbbYysr");

            // 初始化默认值
            String ljfy = "未计算";
            String xsfyl = "未计算";
            List<Map<String, Object>> xsfyList = null;
            List<Map<String, Object>> yysrList = null;

            // 只有当销售费用和营业收入都启用时才查询数据
            if (isXsfyEnabled && isYysrEnabled) {
                // 根据userId查表获取销售费用
                xsfyList = yxfxDao.selectXsfyByUserId(userId);
                // 根据userId查表获取营业收入
                yysrList = yxfxDao.selectYysrByUserId(userId);
            } else {
                log.warn("销售费用或营业收入未启用");
                ljfy = "无法计算，销售费用或营业收入未启用";
                xsfyl = "无法计算，销售费用或营业收入未启用";
            }

            // When either finance field is disabled, both lists stay null, so this branch answers
            // with a zero count and carries the "not enabled" text set above back to the
            // caller. An empty order list also ends here, with ok status; empty expense or
            // revenue rows reach the finance check below, which answers an error.
            if (qlfList == null || qlfList.isEmpty() || xsfyList == null || yysrList == null) {
                log.info("用户 {} 没有找到 QLF 配置数据", userId);
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("qds", 0);
                // The value's type depends on the case. When both fields are enabled the caller
                // gets the number 0, and otherwise the explanatory text set in the else branch
                // above.
                emptyResult.put("ljfy", isXsfyEnabled && isYysrEnabled ? 0 : ljfy);
                emptyResult.put("xsfyl", isXsfyEnabled && isYysrEnabled ? 0 : xsfyl);
                // "time" is null in every early result, and none of them carries "kdkLine".
                emptyResult.put("time", null);
                return ResponseDTO.ok(emptyResult);
            }

            // 提取所有年份，如果年份不同则取最大年份（最晚的年份）
            Optional<Integer> latestYearOpt = qlfList.stream()
                    .map(qlf -> ((LocalDateTime) qlf.get("ddb_ddrq")))
                    .filter(Objects::nonNull)
                    .map(LocalDateTime::getYear)
                    .max(Integer::compareTo);

            // Only ddb_ddrq decides the latest year, so this is empty only when every row's order
            // date is null. For example, order dates in 2022-03 and 2023-11 give 2023, even if a
            // payment date falls in 2024.
            if (!latestYearOpt.isPresent()) {
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("qds", 0);
                emptyResult.put("ljfy", 0);
                emptyResult.put("xsfyl", 0);
                emptyResult.put("time", null);
                return ResponseDTO.userErrorParam("订单表中没有有效日期");
            }

            // 检查销售费用和营业收入是否有数据
            if (xsfyList == null || xsfyList.isEmpty() || yysrList == null || yysrList.isEmpty()) {
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("qds", 0);
                emptyResult.put("ljfy", 0);
                emptyResult.put("xsfyl", 0);
                emptyResult.put("time", null);
                return ResponseDTO.userErrorParam("财务报表中没有销售费用或营业收入数据");
            }

            // The Optional is known to be present because of the check above.
            int latestYear = latestYearOpt.get();

            // The match is exact text. With latestYear 2023 a row whose year is "2023" is kept,
            // but "2023.0" or " 2023" is not.
            List<Map<String, Object>> matchedXsfyList = xsfyList.stream()
                    .filter(xsfy -> {
                        // The finance rows carry the year as a String, so the int year is turned
                        // into text for the comparison. A cast fails here if the query returns
                        // another type, and the catch below reports that as a parameter error.
                        String year = (String) xsfy.get("year");
                        return year != null && StringUtils.equals(String.valueOf(latestYear), year);
                    })
                    .collect(Collectors.toList());

            List<Map<String, Object>> matchedYysrList = yysrList.stream()
                    .filter(yysr -> {
                        String year = (String) yysr.get("year");
                        return year != null && StringUtils.equals(String.valueOf(latestYear), year);
                    })
                    .collect(Collectors.toList());

            // There is no fallback to an earlier finance year. If either table lacks the latest
            // order year, the whole request fails, even when the other table has that year.
            if (matchedXsfyList.isEmpty() || matchedYysrList.isEmpty()) {
                return ResponseDTO.userErrorParam("财务报表中没有年份 " + latestYear + " 的销售费用或营业收入数据");
            }

            // Only the first row for the latest year counts. Any further rows for that year are
            // ignored rather than summed.
            Map<String, Object> matchedXsfy = matchedXsfyList.get(0);
            Map<String, Object> matchedYysr = matchedYysrList.get(0);

            String yysr = "";
            // The total expense is returned as the text of the stored value, unformatted, while
            // the rate below is rounded.
            ljfy = matchedXsfy.get("total_xsfy").toString();
            // A null total in the matched row throws here. The outer catch turns that into a
            // parameter error, so no partial result is returned.
            yysr = matchedYysr.get("total_yysr").toString();

            // 除零检查
            if (yysr != null && !"0".equals(yysr) && Double.parseDouble(yysr) != 0) {
                double result = Double.parseDouble(ljfy) / Double.parseDouble(yysr);
                xsfyl = String.format("%.4f", result);
            } else {
                // On zero revenue the rate is the plain text "0", not the four-decimal form used
                // when a rate is computed.
                xsfyl = "0";
            }


            // 收集最新年份的所有ddb_qdmc值到Set中
            Set<Object> ddbQdmcSet = new HashSet<>();

            // This must use the same three dates as the per-year line data, so that the headline
            // count equals that chart's value for the latest year.
            for (Map<String, Object> qlf : qlfList) {
                // All three casts expect LocalDateTime. Any other type from the query throws
                // ClassCastException, which ends in the generic catch.
                LocalDateTime ddbDdrq = (LocalDateTime) qlf.get("ddb_ddrq");
                LocalDateTime ddbSrqrrq = (LocalDateTime) qlf.get("ddb_srqrrq");
                LocalDateTime ddbHkrq = (LocalDateTime) qlf.get("ddb_hkrq");

                // 检查ddb_ddrq年份
                if (ddbDdrq != null && ddbDdrq.getYear() == latestYear) {
                    Object ddbQdmc = qlf.get("ddb_qdmc");
                    if (ddbQdmc != null) {
                        ddbQdmcSet.add(ddbQdmc);
                    }
                }
                // 检查ddb_srqrrq年份
                if (ddbSrqrrq != null && ddbSrqrrq.getYear() == latestYear) {
                    Object ddbQdmc = qlf.get("ddb_qdmc");
                    if (ddbQdmc != null) {
                        ddbQdmcSet.add(ddbQdmc);
                    }
                }
                // 检查ddb_hkrq年份
                if (ddbHkrq != null && ddbHkrq.getYear() == latestYear) {
                    Object ddbQdmc = qlf.get("ddb_qdmc");
                    if (ddbQdmc != null) {
                        ddbQdmcSet.add(ddbQdmc);
                    }
                }
            }


            // 获取折线图数据
            Map<String, Object> kdkLineData = getQlfLineData(qlfList, xsfyList, yysrList);

            Map<String, Object> result = new HashMap<>();
            // Example for latest year 2023: channel A ordered 2023-05, channel A paid 2023-08, and
            // channel B ordered 2022-12 but confirmed 2023-01. That gives the set {A, B}, so qds
            // is 2.
            result.put("qds", ddbQdmcSet.size());
            result.put("ljfy", ljfy);
            result.put("xsfyl", xsfyl);
            result.put("kdkLine", kdkLineData);
            // "time" is the int year used for matching, so the headline figures and the kdkLine
            // series can be lined up by year.
            result.put("time", latestYear);


            return ResponseDTO.ok(result);

        } catch (Exception e) {
            // Any runtime failure, such as a bad cast or an unparsable number, is turned into a
            // parameter error carrying the exception message.
            log.error("getCzp 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取Czp配置失败：" + e.getMessage());
        }
    }

    /**
     * 获取QLF渠道数据的折线图数据
     */
    private Map<String, Object> getQlfLineData(List<Map<String, Object>> qlfList,
                                               List<Map<String, Object>> xsfyList,
                                               List<Map<String, Object>> yysrList) {
        // 1. 按订单日期年份分组Qlf数据
        Map<Integer, List<Map<String, Object>>> yearlyQlfData = qlfList.stream()
                .filter(qlf -> qlf.get("ddb_ddrq") != null)
                .collect(Collectors.groupingBy(qlf ->
                        ((LocalDateTime) qlf.get("ddb_ddrq")).getYear()
                ));


        // 2. 收集每年的渠道数据
        Map<Integer, Set<Object>> yearlyChannelSet = new HashMap<>();

        // 处理所有Qlf数据，收集每个年份的去重渠道数量
        for (Map<String, Object> qlf : qlfList) {
            // A row without a channel name adds nothing to any year, even when its dates are set.
            Object ddbQdmc = qlf.get("ddb_qdmc");
            if (ddbQdmc == null) {
                continue;
            }

            // 从订单日期提取年份并收集
            LocalDateTime ddrq = (LocalDateTime) qlf.get("ddb_ddrq");
            // Each date adds the channel to its own year on its own. A row ordered 2022-12,
            // confirmed 2023-01 and paid 2023-02 therefore counts the channel once in 2022 and
            // once in 2023.
            addChannelByDate(ddrq, ddbQdmc, yearlyChannelSet);

            // 从ddb_srqrrq日期提取年份并收集
            LocalDateTime srrq = (LocalDateTime) qlf.get("ddb_srqrrq");
            addChannelByDate(srrq, ddbQdmc, yearlyChannelSet);

            // 从回款日期提取年份并收集
            LocalDateTime hkrq = (LocalDateTime) qlf.get("ddb_hkrq");
            addChannelByDate(hkrq, ddbQdmc, yearlyChannelSet);
        }

        // 3. 获取Qlf表中所有年份并排序
        List<Integer> qlfYears = yearlyChannelSet.keySet()
                .stream()
                .sorted()
                .collect(Collectors.toList());

        // 4. 渠道数据折线图：以所有有年份的数据为准
        List<Map<String, Object>> channelCountList = new ArrayList<>();
        for (Integer year : qlfYears) {
            // The key always exists here because the years come from the same map, so the default
            // empty set is never used in practice.
            int channelCount = yearlyChannelSet.getOrDefault(year, new HashSet<>()).size();
            Map<String, Object> channelItem = new HashMap<>();
            // Labels are the year followed by "年", for example "2023年". The two finance series use
            // the same form, so a chart can join them by name.
            channelItem.put("name", year + "年");
            channelItem.put("value", channelCount);
            channelCountList.add(channelItem);
        }

        // 5. 销售费用相关的折线图以xsfyList为准
        // 转换xsfyList为折线图数据格式
        List<Map<String, Object>> totalExpenseList = new ArrayList<>();
        // Shared by the expense series and the rate series below, so both list the same years in
        // the same order. It stays empty when there are no expense rows.
        List<Map<String, Object>> sortedXsfyList = new ArrayList<>();

        // Years are sorted as strings. This matches numeric order only while all of them have the
        // same number of digits.
        if (xsfyList != null && !xsfyList.isEmpty()) {
            // 按年份排序
            sortedXsfyList = xsfyList.stream()
                    .filter(xsfy -> xsfy.get("year") != null)
                    .sorted((x1, x2) -> {
                        String year1 = (String) x1.get("year");
                        String year2 = (String) x2.get("year");
                        return year1.compareTo(year2);
                    })
                    .collect(Collectors.toList());

            for (Map<String, Object> xsfyItem : sortedXsfyList) {
                Map<String, Object> expenseItem = new HashMap<>();
                // Rows with a null year were filtered out above, so no label reads "null年".
                expenseItem.put("name", xsfyItem.get("year") + "年");
                // A missing expense value is shown as 0 instead of null.
                expenseItem.put("value", xsfyItem.get("total_xsfy") != null ? xsfyItem.get("total_xsfy") : 0);
                totalExpenseList.add(expenseItem);
            }
        }

        // 转换xsfyList和yysrList为销售费用率折线图数据格式
        List<Map<String, Object>> expenseRateList = new ArrayList<>();
        // getQlf, the only caller, returns early when either list is empty, so from there this
        // block runs every time. It stays guarded for any other input.
        if (xsfyList != null && !xsfyList.isEmpty() && yysrList != null && !yysrList.isEmpty()) {
            // 创建年份到营业收入的映射
            Map<String, Object> yysrMap = yysrList.stream()
                    .filter(yysr -> yysr.get("year") != null)
                    .collect(Collectors.toMap(
                            yysr -> (String) yysr.get("year"),
                            yysr -> yysr.get("total_yysr"),
                            (v1, v2) -> v1
                    ));

            // 遍历销售费用列表，计算销售费用率
            for (Map<String, Object> xsfyItem : sortedXsfyList) {
                String year = (String) xsfyItem.get("year");
                Object xsfyValue = xsfyItem.get("total_xsfy");
                // An expense year with no revenue row for the same year text gets null here, and
                // its rate stays 0.0.
                Object yysrValue = yysrMap.get(year);

                double rate = 0.0;
                // Zero revenue, missing values and unparsable numbers all leave the rate at 0.0. A
                // parse failure is only logged, and the loop carries on with the next year.
                if (xsfyValue != null && yysrValue != null) {
                    try {
                        double xsfyDouble = Double.parseDouble(xsfyValue.toString());
                        double yysrDouble = Double.parseDouble(yysrValue.toString());
                        if (yysrDouble != 0) {
                            rate = xsfyDouble / yysrDouble;
                        }
                    } catch (NumberFormatException e) {
                        log.warn("销售费用率计算异常，年份：{}", year, e);
                    }
                }

                Map<String, Object> rateItem = new HashMap<>();
                rateItem.put("name", year + "年");
                // 返回带小数点后4位的字符串格式
                rateItem.put("value", String.format("%.4f", rate));
                expenseRateList.add(rateItem);
            }
        }

        // 构造折线图返回数据
        Map<String, Object> result = new HashMap<>();
        // The three series are keyed by Chinese display labels. A caller reading this map must use
        // exactly these strings.
        result.put("渠道数", channelCountList);
        result.put("累计费用", totalExpenseList);
        result.put("销售费用率", expenseRateList);

        return result;
    }

    /**
     * 根据日期添加渠道到对应年份的集合中
     */
    private void addChannelByDate(LocalDateTime date, Object channel,
                                  Map<Integer, Set<Object>> yearlyChannelSet) {
        // Lets callers pass any of the three dates without their own null checks. A null date
        // simply adds nothing.
        if (date == null || channel == null) {
            return;
        }

        int year = date.getYear();
        // Creates the year's set the first time that year is seen. Later channels for the same
        // year go into the same set, so duplicates collapse.
        yearlyChannelSet.computeIfAbsent(year, k -> new HashSet<>()).add(channel);
    }

    /**
     * 渠道收入排名
     */
    public ResponseDTO<Map<String, Object>> getQdsrpm(String userId, String type) {
        // Picks the latest Integer year in the revenue rows, splits the rows into that year and
        // the one before, then ranks each group on its own by the "sr" value. The two groups are
        // sorted and cut to ten the same way.
        try {
            // 参数验证
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 根据userId查表获取渠道收入
            List<Map<String, Object>> qdsrList = yxfxDao.selectQdsrByUserId(userId);
            // A null or empty result stops here with an error, so the ranking code below always
            // has at least one row.
            if (CollectionUtils.isEmpty(qdsrList)) {
                return ResponseDTO.userErrorParam("未查询到渠道收入数据");
            }

            // 查找最新年份（查询不到反馈）
            Optional<Integer> latestYearOpt = qdsrList.stream()
                    .map(qdsr -> (Integer) qdsr.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);
            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }
            Integer latestYear = latestYearOpt.get();

            // Rows become name/value pairs with no merging. A channel with two rows in the same
            // year appears twice in the ranking.
            List<Map<String, Object>> newYearqdsrList = new ArrayList<>();
            List<Map<String, Object>> oldYearqdsrList = new ArrayList<>();
            for (Map<String, Object> qdsr : qdsrList) {
                Integer year = (Integer) qdsr.get("year");
                // Objects.equals also matches rows whose year is null against nothing, so such
                // rows are dropped without error.
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", qdsr.get("ddb_qdmc"));
                    item.put("value", qdsr.get("sr"));
                    newYearqdsrList.add(item);
                }
                // The previous year is always latestYear - 1. If that year has no rows, its list
                // is empty and the response still succeeds.
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", qdsr.get("ddb_qdmc"));
                    item.put("value", qdsr.get("sr"));
                    oldYearqdsrList.add(item);
                }
            }

            // 排序：type为bottom时从小到大取前10，否则从大到小取前10
            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
            // Only the exact lowercase text "bottom" gives ascending order. A null type throws
            // here and is reported through the generic catch.
            if (type.equals("bottom")) {
                newYearTop10 = newYearqdsrList.stream()
                        .sorted((m1, m2) -> {
                            // Values are compared through BigDecimal built from their text form. A
                            // null value or non-numeric text throws, and that failure is reported
                            // as a data format error.
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr1.compareTo(sr2); // 从小到大排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
                // The previous year is sorted and cut to ten with the same comparator, apart from
                // the current year. Its order has nothing to do with newYearTop10.
                oldYearTop10 = oldYearqdsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr1.compareTo(sr2); // 从小到大排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());

            } else {
                newYearTop10 = newYearqdsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr2.compareTo(sr1); // 从大到小排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
                oldYearTop10 = oldYearqdsrList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal sr1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal sr2 = new BigDecimal(m2.get("value").toString());
                            return sr2.compareTo(sr1); // 从大到小排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }


            Map<String, Object> result = new HashMap<>();
            // Both years are always returned. "oldYear" is computed as latestYear - 1, not read
            // from the rows. Example: rows for 2021 and 2023 give newYear 2023 and oldYear 2022,
            // with an empty list for 2022.
            result.put("newYear", latestYear);
            result.put("oldYear", latestYear - 1);
            result.put("newYearTop10", newYearTop10);
            result.put("oldYearTop10", oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            // NumberFormatException is caught before the generic Exception, so bad numeric text
            // gets the fixed data-format message and not the exception text.
            log.error("getCpsrpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品收入排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCpsrpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品收入排名失败：" + e.getMessage());
        }
    }

    /**
     * 渠道毛利排名
     */
    public ResponseDTO<Map<String, Object>> getQdmlpm(String userId, String type) {
        // Same flow as the revenue ranking, but on the "ml" column. The latest year is found and
        // then ranked with the year before it.
        try {
            // 参数验证
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 根据userId查表获取渠道毛利
            List<Map<String, Object>> qdmlList = yxfxDao.selectQdmlByUserId(userId);
            // A null or empty result returns an error before any year is looked up.
            if (CollectionUtils.isEmpty(qdmlList)) {
                return ResponseDTO.userErrorParam("未查询到渠道毛利数据");
            }

            // 查找最新年份（查询不到反馈）
            Optional<Integer> latestYearOpt = qdmlList.stream()
                    .map(qdml -> (Integer) qdml.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);
            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }
            Integer latestYear = latestYearOpt.get();

            List<Map<String, Object>> newYearqdmlList = new ArrayList<>();
            List<Map<String, Object>> oldYearqdmlList = new ArrayList<>();
            for (Map<String, Object> qdml : qdmlList) {
                // Rows whose year is null match neither group and are dropped.
                Integer year = (Integer) qdml.get("year");
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", qdml.get("ddb_qdmc"));
                    item.put("value", qdml.get("ml"));
                    newYearqdmlList.add(item);
                }
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", qdml.get("ddb_qdmc"));
                    item.put("value", qdml.get("ml"));
                    oldYearqdmlList.add(item);
                }
            }

            // 排序：type为bottom时从小到大取前10，否则从大到小取前10
            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
            // Any type other than "bottom", including an empty string, sorts in descending order.
            if (type.equals("bottom")) {
                newYearTop10 = newYearqdmlList.stream()
                        .sorted((m1, m2) -> {
                            // Values are compared as BigDecimal from their text, so "10" and
                            // "10.00" compare as equal and keep their stream order. A null value
                            // throws and is reported as a failure.
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml1.compareTo(ml2); // 从小到大排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
                oldYearTop10 = oldYearqdmlList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml1.compareTo(ml2); // 从小到大排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            } else {
                // The descending branch just swaps the operands, so the largest margin comes first
                // and limit(10) keeps the ten largest.
                newYearTop10 = newYearqdmlList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml2.compareTo(ml1); // 从大到小排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
                oldYearTop10 = oldYearqdmlList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal ml1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal ml2 = new BigDecimal(m2.get("value").toString());
                            return ml2.compareTo(ml1); // 从大到小排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }

            Map<String, Object> result = new HashMap<>();
            result.put("newYear", latestYear);
            // As in the revenue ranking, oldYear is latestYear - 1 whether or not rows exist for
            // that year.
            result.put("oldYear", latestYear - 1);
            result.put("newYearTop10", newYearTop10);
            result.put("oldYearTop10", oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getCpmlpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCpmlpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利排名失败：" + e.getMessage());
        }
    }

    /**
     * 渠道毛利率排名
     */
    public ResponseDTO<Map<String, Object>> getQdmllpm(String userId, String type) {
        // Same flow as the other two rankings, but on the "mll" column. Two years are split out
        // and each is ranked to ten entries.
        try {
            // 参数验证
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 根据userId查表获取渠道毛利率
            List<Map<String, Object>> qdmllList = yxfxDao.selectQdmllByUserId(userId);
            if (CollectionUtils.isEmpty(qdmllList)) {
                return ResponseDTO.userErrorParam("未查询到渠道毛利率数据");
            }

            // 查找最新年份（查询不到反馈）
            Optional<Integer> latestYearOpt = qdmllList.stream()
                    .map(qdmll -> (Integer) qdmll.get("year"))
                    .filter(Objects::nonNull)
                    .max(Integer::compareTo);
            if (!latestYearOpt.isPresent()) {
                return ResponseDTO.userErrorParam("未查询到有效的年份数据");
            }
            Integer latestYear = latestYearOpt.get();

            List<Map<String, Object>> newYearqddmllList = new ArrayList<>();
            List<Map<String, Object>> oldYearqddmllList = new ArrayList<>();
            for (Map<String, Object> qdmll : qdmllList) {
                Integer year = (Integer) qdmll.get("year");
                // The current year and the previous year are checked on their own, but one row's
                // year can match at most one of them.
                if (Objects.equals(year, latestYear)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", qdmll.get("ddb_qdmc"));
                    item.put("value", qdmll.get("mll"));
                    newYearqddmllList.add(item);
                }
                if (Objects.equals(year, latestYear - 1)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", qdmll.get("ddb_qdmc"));
                    item.put("value", qdmll.get("mll"));
                    oldYearqddmllList.add(item);
                }
            }

            // 排序：type为bottom时从小到大取前10，否则从大到小取前10
            List<Map<String, Object>> newYearTop10 = new ArrayList<>();
            List<Map<String, Object>> oldYearTop10 = new ArrayList<>();
            // Any type other than "bottom" sorts in descending order.
            if (type.equals("bottom")) {
                newYearTop10 = newYearqddmllList.stream()
                        .sorted((m1, m2) -> {
                            // Rate values are compared through BigDecimal built from their text.
                            // Text such as "12%" throws NumberFormatException and gives the
                            // data-format response.
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll1.compareTo(mll2); // 从小到大排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
                oldYearTop10 = oldYearqddmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll1.compareTo(mll2); // 从小到大排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            } else {
                newYearTop10 = newYearqddmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            // Descending order keeps the ten highest rates. With fewer than ten
                            // rows, limit(10) returns them all.
                            return mll2.compareTo(mll1); // 从大到小排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
                oldYearTop10 = oldYearqddmllList.stream()
                        .sorted((m1, m2) -> {
                            BigDecimal mll1 = new BigDecimal(m1.get("value").toString());
                            BigDecimal mll2 = new BigDecimal(m2.get("value").toString());
                            return mll2.compareTo(mll1); // 从大到小排序
                        })
                        .limit(10)
                        .collect(Collectors.toList());
            }

            Map<String, Object> result = new HashMap<>();
            result.put("newYear", latestYear);
            // Each year key comes with its own top-ten list, either of which may be empty.
            result.put("oldYear", latestYear - 1);
            result.put("newYearTop10", newYearTop10);
            result.put("oldYearTop10", oldYearTop10);

            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getCpmllpm 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利率排名失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCpmllpm 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取产品毛利率排名失败：" + e.getMessage());
        }
    }

    /**
     * CR1
     */
    public ResponseDTO<Map<String, Object>> getCr1(String userId) {
        // Returns the query result as it is, with no year filtering or sorting. Unlike the
        // rankings, an empty list is still a success.
        try {
            // 参数验证
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 根据userId查表获取Cr1
            List<Map<String, Object>> yearCr1List = yxfxDao.selectYearCr1ByUserId(userId);

            Map<String, Object> result = new HashMap<>();
            // The key starts with a capital letter, "Cr1List", and callers must use exactly that
            // spelling.
            result.put("Cr1List", yearCr1List);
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
     * CR5
     */
    public ResponseDTO<Map<String, Object>> getCr5(String userId) {
        // Same pass-through as getCr1, over a different query. An empty result is a success.
        try {
            // 参数验证
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 根据userId查表获取Cr5
            List<Map<String, Object>> yearCr5List = yxfxDao.selectYearCr5ByUserId(userId);

            Map<String, Object> result = new HashMap<>();
            // The list is placed under "Cr5List" without being copied or changed.
            result.put("Cr5List", yearCr5List);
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
     * CR10
     */
    public ResponseDTO<Map<String, Object>> getCr10(String userId) {
        // Same pass-through as getCr1 and getCr5. The only validation is the empty-userId check.
        try {
            // 参数验证
            if (StringUtils.isEmpty(userId)) {
                return ResponseDTO.userErrorParam("用户ID不能为空");
            }

            // 根据userId查表获取Cr10
            List<Map<String, Object>> yearCr10List = yxfxDao.selectYearCr10ByUserId(userId);

            Map<String, Object> result = new HashMap<>();
            // The list is placed under "Cr10List", so the three list getters differ only in the
            // query and this key.
            result.put("Cr10List", yearCr10List);
            return ResponseDTO.ok(result);
        } catch (NumberFormatException e) {
            log.error("getCr10 方法执行异常，数值转换失败，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR10失败：数据格式错误");
        } catch (Exception e) {
            log.error("getCr10 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CR10失败：" + e.getMessage());
        }
    }

}
