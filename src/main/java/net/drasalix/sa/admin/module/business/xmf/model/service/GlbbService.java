/*
 * Serves report data for products, channels and customers, plus single-metric trend series, as
 * map-shaped responses built from GlbbDao query rows. The three snapshot entry points check the
 * user id, pick a month, quarter or year helper by type, and wrap that helper's map in
 * ResponseDTO.ok; any exception raised inside is logged and returned through userErrorParam. Each
 * helper first drops rows whose confirmation date is missing or after today. It then keeps only
 * rows in the period of the newest remaining date, sorts them by income in descending order, and
 * unrolls every row into one entry per metric. The trend entry point instead maps type to a date
 * pattern and the metric label to a column key, then keeps only period and value for each row. The
 * only state is the injected DAO and the logger, so calls need no particular order.
 */
package net.drasalix.sa.admin.module.business.xmf.model.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.model.dao.GlbbDao;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 报表Service
 * <p>
 * 4 个核心方法：
 * 1. getCpData - 产品数据查询
 * 2. getQdData - 渠道数据查询
 * 3. getKhData - 客户数据查询
 * 4. getSubjectTrend - 专题趋势数据查询
 */
@Service
public class GlbbService {

    /**
     * Shared by every method. Rejected input is logged at warn and caught exceptions at error,
     * with the exception passed last so SLF4J records its stack trace.
     */
    private static final Logger log = LoggerFactory.getLogger(GlbbService.class);

    /**
     * Injected by the container and is the only data source. Each snapshot helper issues exactly
     * one query per call, and getSubjectTrend issues one of its three trend queries.
     */
    @Resource
    private GlbbDao glbbDao;

    // ==================== Ⅰ. getCpData 方法 ====================

    /**
     * 获取产品数据
     *
     * @param userId 操作员ID
     * @param type 时间类型（month/quarter/year）
     * @return 产品数据列表
     */
    public ResponseDTO<Map<String, Object>> getCpData(String userId, String type) {
        // The try wraps validation, the DAO call and the conversion. A DAO failure, or a
        // ClassCastException from a row column of an unexpected type, therefore becomes an error
        // response instead of propagating to the caller.
        try {
            // 1.1 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                // A whitespace-only id such as "  " is rejected just like null. An id that passes
                // is handed on untrimmed, so surrounding spaces reach the DAO.
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 1.2 分发处理 - month
            if ("month".equals(type)) {
                // Matching is exact and case-sensitive, so "Month" or "MONTH" matches none of the
                // three branches.
                return ResponseDTO.ok(getCpMonthData(userId));
            }

            // 1.3 分发处理 - quarter
            if ("quarter".equals(type)) {
                return ResponseDTO.ok(getCpQuarterData(userId));
            }

            // 1.4 分发处理 - year
            if ("year".equals(type)) {
                // The literal-first equals calls keep a null type from throwing. A null or
                // unlisted type such as "week" passes all three checks and gets a success response
                // carrying no data, not an error.
                return ResponseDTO.ok(getCpYearData(userId));
            }

            // 未知类型
            return ResponseDTO.ok();

        } catch (Exception e) {
            // Only the id is logged, with the stack trace. The caller receives the exception's own
            // message after a fixed prefix, through the same userErrorParam path as bad input.
            log.error("getCpData 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取CpData失败：" + e.getMessage());
        }
    }

    /**
     * 查询季度产品数据 (QUARTER)
     *
     * @param userId 操作员ID
     * @return 产品数据列表
     */
    private Map<String, Object> getCpQuarterData(String userId) {
        // Today is read once per call from the system clock in the default time zone. Rows
        // confirmed after this date are dropped, and because only the date part is compared, any
        // time of day today counts as not in the future.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询产品单季度数据
        List<Map<String, Object>> cpDataList = glbbDao.selectCpQuarterDataByUserId(userId);

        // 2. 过滤今日之后的数据
        cpDataList = cpDataList.stream()
                .filter(item -> {
                    // Each DAO row must hold a LocalDateTime under this key. A null value drops
                    // the row, and a value of another type throws ClassCastException, which
                    // getCpData catches.
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    // Example: if today is the 10th of a month, a row confirmed on the 10th at
                    // 23:59 is kept and one confirmed on the 11th at 00:01 is dropped.
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标季度
        LocalDateTime maxDate = cpDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        // maxDate is null only when no row survived the future filter, because every surviving row
        // has a non-null date. In that case the list is already empty, the period step is skipped,
        // and the result holds an empty list and a null time.
        if (maxDate != null) {
            // 确定目标季度
            int targetYear = maxDate.getYear();
            // The target quarter comes from the newest surviving row, not from today. If today
            // falls in month 5 but the newest row not after today is from month 3, the window is
            // quarter 1 of that row's year.
            int targetQuarter = getQuarter(maxDate.getMonthValue());
            // 过滤该季度
            cpDataList = cpDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        int year = confirmDate.getYear();
                        int quarter = getQuarter(confirmDate.getMonthValue());
                        // Year must match as well as quarter. With maxDate in month 5 of year Y,
                        // which is quarter 2, rows from months 4 to 6 of Y stay, while a month 5
                        // row of Y-1 is removed.
                        return year == targetYear && quarter == targetQuarter;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序
        cpDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入");
            BigDecimal incomeB = (BigDecimal) b.get("收入");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            // The arguments are reversed to give descending order, and a missing income ranks as
            // zero. Incomes 100, null and 250 sort as 250, 100, null; a negative income would sort
            // below the null. A non-BigDecimal income throws ClassCastException.
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        // Rows are unrolled in sorted order, so all four entries of the highest-income product
        // come before any entry of the next product.
        for (Map<String, Object> item : cpDataList) {
            String productName = (String) item.get("产品名称");
            // A row with no product name yields none of its four entries. It still took part in
            // choosing maxDate and therefore the period window.
            if (productName == null) continue;

            // 收入
            Map<String, Object> incomeData = new LinkedHashMap<>();
            // Every snapshot helper uses this entry layout: the name under product, the metric
            // label under dataType, and the current, HB and TB values copied unchanged from the
            // row. A column the row lacks gives null.
            incomeData.put("product", productName);
            incomeData.put("dataType", "收入");
            incomeData.put("currentData", item.get("收入"));
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", productName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", productName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", productName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            // Example: two named products produce eight entries, ordered income, cost, gross
            // profit and gross margin for the first product, then the same four for the second.
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        // The list key differs by dimension (cpDataList here, qdDataList and khDataList in the
        // other helpers), while the shape of each entry stays the same.
        result.put("cpDataList", resultList);
        // time is the newest kept confirmation timestamp as a LocalDateTime, not the start of the
        // period. It is null when nothing survived, which HashMap accepts as a value.
        result.put("time", maxDate);

        return result;
    }

    /**
     * 获取季度
     *
     * @param month 月份
     * @return 季度（1-4）
     */
    private int getQuarter(int month) {
        // Maps a month number to its calendar quarter; for example, 8 gives 3. Any value outside 1
        // to 9, including 0 or 13, reaches the else and gives 4, but getMonthValue only ever
        // supplies 1 to 12.
        if (month >= 1 && month <= 3) {
            return 1;
        } else if (month >= 4 && month <= 6) {
            return 2;
        } else if (month >= 7 && month <= 9) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 查询产品本年数据 (YEAR)
     *
     * @param userId 操作员ID
     * @return 产品数据列表
     */
    private Map<String, Object> getCpYearData(String userId) {
        // Follows the same pipeline as the quarter helper, with the window widened to the whole
        // calendar year of the newest row that is not in the future.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询产品本年数据
        List<Map<String, Object>> cpDataList = glbbDao.selectCpYearDataByUserId(userId);

        // 2. 过滤今日之后的数据
        cpDataList = cpDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标年份
        LocalDateTime maxDate = cpDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        // Only rows in the year of maxDate survive, so any row from an earlier year is removed,
        // even if it is not in the future.
        if (maxDate != null) {
            // 确定目标年份
            int targetYear = maxDate.getYear();
            // 过滤该年份
            cpDataList = cpDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        // Compares the calendar year only. A row from any month of the target year
                        // stays, as long as it already passed the not-after-today filter.
                        return confirmDate.getYear() == targetYear;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序（在 Service 层完成排序）
        cpDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入");
            BigDecimal incomeB = (BigDecimal) b.get("收入");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        // Unlike the customer yearly helper, the product yearly entries still copy the HB columns
        // from each row.
        for (Map<String, Object> item : cpDataList) {
            String productName = (String) item.get("产品名称");
            if (productName == null) continue;

            // 收入
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", productName);
            incomeData.put("dataType", "收入");
            incomeData.put("currentData", item.get("收入"));
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", productName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", productName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", productName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        result.put("cpDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    /**
     * 查询产品当月数据 (MONTH)
     *
     * @param userId 操作员ID
     * @return 产品数据列表
     */
    public Map<String, Object> getCpMonthData(String userId) {
        // Public, unlike its sibling helpers, so it can be called directly. A direct call skips
        // the blank-id check and the exception handling in getCpData: a null id goes straight to
        // the DAO and any failure propagates to the caller.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询产品当月数据
        List<Map<String, Object>> cpDataList = glbbDao.selectCpMonthDataByUserId(userId);

        // 2. 过滤今日之后的数据（只保留收入确认日期 <= 今日的数据）
        cpDataList = cpDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    // Keeps only rows whose confirmation date is today or earlier. As in the other
                    // helpers, a null date has already returned false.
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标月份
        LocalDateTime maxDate = cpDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        // The window is the calendar month of the newest remaining row. It matches on both year
        // and month, so the same month of another year is excluded.
        if (maxDate != null) {
            // 确定目标月份
            int targetYear = maxDate.getYear();
            int targetMonth = maxDate.getMonthValue();
            // 过滤该月份
            cpDataList = cpDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        // Example: if the newest remaining row is from month 5 of year Y, a row
                        // from month 4 of Y and a row from month 5 of Y-1 are both removed.
                        return confirmDate.getYear() == targetYear && confirmDate.getMonthValue() == targetMonth;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序（在 Service 层完成排序）
        cpDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入");
            BigDecimal incomeB = (BigDecimal) b.get("收入");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换 - 将每个产品展开成多行（收入、成本、毛利、毛利率）
        List<Map<String, Object>> resultList = new ArrayList<>();
        // Each product row that has a name yields four consecutive entries in a fixed metric
        // order. Rows without a name are skipped.
        for (Map<String, Object> item : cpDataList) {
            String productName = (String) item.get("产品名称");
            if (productName == null) continue;

            // 收入
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", productName);
            incomeData.put("dataType", "收入");
            incomeData.put("currentData", item.get("收入"));
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", productName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", productName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", productName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        result.put("cpDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    // ==================== Ⅱ. getQdData 方法 ====================

    /**
     * 获取渠道数据
     *
     * @param userId 操作员ID
     * @param type 时间类型（month/quarter/year）
     * @return 渠道数据列表
     */
    public ResponseDTO<Map<String, Object>> getQdData(String userId, String type) {
        // Channel counterpart of getCpData. It uses the same blank-id check, the same dispatch on
        // exact lower-case type, the same empty success for unknown types and the same error
        // wrapping; only the helpers, log text and error text differ.
        try {
            // 1.1 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 1.2 分发处理 - month
            if ("month".equals(type)) {
                return ResponseDTO.ok(getQdMonthData(userId));
            }

            // 1.3 分发处理 - quarter
            if ("quarter".equals(type)) {
                return ResponseDTO.ok(getQdQuarterData(userId));
            }

            // 1.4 分发处理 - year
            if ("year".equals(type)) {
                // As in the product entry point, a null or unlisted type falls through to an empty
                // success response.
                return ResponseDTO.ok(getQdYearData(userId));
            }

            // 未知类型
            return ResponseDTO.ok();

        } catch (Exception e) {
            // Logs the id with the stack trace. The caller gets the exception message behind a
            // channel-specific prefix.
            log.error("getQdData 方法执行异常，userId={}", userId, e);
            return ResponseDTO.userErrorParam("获取QdData失败：" + e.getMessage());
        }
    }

    /**
     * 查询渠道当月数据 (MONTH)
     *
     * @param userId 操作员ID
     * @return 渠道数据列表
     */
    private Map<String, Object> getQdMonthData(String userId) {
        // Channel rows are filtered, windowed and sorted exactly like product rows. Only the name
        // column and the result key change.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询渠道当月数据
        List<Map<String, Object>> qdDataList = glbbDao.selectQdMonthDataByUserId(userId);

        // 2. 过滤今日之后的数据（只保留收入确认日期 <= 今日的数据）
        qdDataList = qdDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    // Because only the date is compared, rows confirmed at any time today are
                    // kept.
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标月份
        LocalDateTime maxDate = qdDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        // As elsewhere, this is null only when the filtered list is already empty.
        if (maxDate != null) {
            // 确定目标月份
            int targetYear = maxDate.getYear();
            int targetMonth = maxDate.getMonthValue();
            // 过滤该月份
            qdDataList = qdDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        return confirmDate.getYear() == targetYear && confirmDate.getMonthValue() == targetMonth;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序
        qdDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入");
            BigDecimal incomeB = (BigDecimal) b.get("收入");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            // Channels are ranked by the 收入 column in descending order, with null counted as zero.
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map<String, Object> item : qdDataList) {
            // The channel name is read from 渠道名称 but written under the key product in each entry,
            // so clients read one entry shape for every dimension.
            String channelName = (String) item.get("渠道名称");
            if (channelName == null) continue;

            // 收入
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", channelName);
            incomeData.put("dataType", "收入");
            incomeData.put("currentData", item.get("收入"));
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", channelName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", channelName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", channelName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        // The key qdDataList separates this result from the product and customer maps, which
        // otherwise have the same structure.
        result.put("qdDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    /**
     * 查询渠道本年数据 (YEAR)
     *
     * @param userId 操作员ID
     * @return 渠道数据列表
     */
    private Map<String, Object> getQdYearData(String userId) {
        // Yearly channel window: rows not after today, restricted to the calendar year of the
        // newest such row.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询渠道本年数据
        List<Map<String, Object>> qdDataList = glbbDao.selectQdYearDataByUserId(userId);

        // 2. 过滤今日之后的数据
        qdDataList = qdDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标年份
        LocalDateTime maxDate = qdDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        if (maxDate != null) {
            // 确定目标年份
            int targetYear = maxDate.getYear();
            // 过滤该年份
            qdDataList = qdDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        // Rows of earlier years are dropped. Every month of the target year up to
                        // today can remain.
                        return confirmDate.getYear() == targetYear;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序（在 Service 层完成排序）
        qdDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入");
            BigDecimal incomeB = (BigDecimal) b.get("收入");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map<String, Object> item : qdDataList) {
            // Unlike the customer yearly helper, the channel yearly entries still copy the HB
            // columns from the row.
            String channelName = (String) item.get("渠道名称");
            if (channelName == null) continue;

            // 收入
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", channelName);
            incomeData.put("dataType", "收入");
            incomeData.put("currentData", item.get("收入"));
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", channelName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", channelName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", channelName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        result.put("qdDataList", resultList);
        // time carries the newest kept timestamp, or null when the list is empty.
        result.put("time", maxDate);

        return result;
    }

    /**
     * 查询渠道单季度数据 (QUARTER)
     *
     * @param userId 操作员ID
     * @return 渠道数据列表
     */
    private Map<String, Object> getQdQuarterData(String userId) {
        // The quarterly channel window calls getQuarter both on maxDate and on each row, so both
        // sides use the same month-to-quarter mapping.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询渠道单季度数据
        List<Map<String, Object>> qdDataList = glbbDao.selectQdQuarterDataByUserId(userId);

        // 2. 过滤今日之后的数据
        qdDataList = qdDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标季度
        LocalDateTime maxDate = qdDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        if (maxDate != null) {
            // 确定目标季度
            int targetYear = maxDate.getYear();
            // Example: a newest surviving row in month 11 gives quarter 4, so rows from months 10
            // to 12 of that year stay and earlier quarters are removed.
            int targetQuarter = getQuarter(maxDate.getMonthValue());
            // 过滤该季度
            qdDataList = qdDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        int year = confirmDate.getYear();
                        int quarter = getQuarter(confirmDate.getMonthValue());
                        return year == targetYear && quarter == targetQuarter;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序
        qdDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入");
            BigDecimal incomeB = (BigDecimal) b.get("收入");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map<String, Object> item : qdDataList) {
            // A row without a channel name produces no entries, but it still influenced maxDate.
            String channelName = (String) item.get("渠道名称");
            if (channelName == null) continue;

            // 收入
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", channelName);
            incomeData.put("dataType", "收入");
            incomeData.put("currentData", item.get("收入"));
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", channelName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", channelName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", channelName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        // Same result shape as the monthly and yearly channel helpers: the entry list plus the
        // newest timestamp.
        result.put("qdDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    // ==================== Ⅲ. getKhData 方法 ====================

    /**
     * 获取客户数据
     *
     * @param userId 操作员ID
     * @param type 时间类型（month/quarter/year）
     * @return 客户数据列表
     */
    public ResponseDTO<Map<String, Object>> getKhData(String userId, String type) {
        // Customer counterpart of the other two snapshot entry points. Its helpers emit seven
        // metric entries per row instead of four, and they rank rows by a different income column.
        try {
            // 1.1 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // 1.2 分发处理 - month
            if ("month".equals(type)) {
                return ResponseDTO.ok(getKhMonthData(userId));
            }

            // 1.3 分发处理 - quarter
            if ("quarter".equals(type)) {
                return ResponseDTO.ok(getKhQuarterData(userId));
            }

            // 1.4 分发处理 - year
            if ("year".equals(type)) {
                // Again, a null or unrecognised type ends in an empty success response rather than
                // an error.
                return ResponseDTO.ok(getKhYearData(userId));
            }

            // 未知类型
            return ResponseDTO.ok();

        } catch (Exception e) {
            log.error("getKhData 方法执行异常，userId={}", userId, e);
            // The caller receives the exception message behind a customer-specific prefix.
            return ResponseDTO.userErrorParam("获取KhData失败：" + e.getMessage());
        }
    }

    /**
     * 查询客户当月数据 (MONTH)
     *
     * @param userId 操作员ID
     * @return 客户数据列表
     */
    private Map<String, Object> getKhMonthData(String userId) {
        // Customer monthly helper. It uses the same future filter and month window as the product
        // version, but ranks and unrolls by different columns.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询客户当月数据
        List<Map<String, Object>> khDataList = glbbDao.selectKhMonthDataByUserId(userId);

        // 2. 过滤今日之后的数据
        khDataList = khDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标月份
        LocalDateTime maxDate = khDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        if (maxDate != null) {
            // 确定目标月份
            int targetYear = maxDate.getYear();
            int targetMonth = maxDate.getMonthValue();
            // 过滤该月份
            khDataList = khDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        // Keeps only rows in the same year and month as the newest remaining
                        // confirmation.
                        return confirmDate.getYear() == targetYear && confirmDate.getMonthValue() == targetMonth;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序
        khDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入额");
            BigDecimal incomeB = (BigDecimal) b.get("收入额");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            // Customers are ranked by 收入额, not 收入, so the sort column differs from the product and
            // channel helpers. A null value counts as zero, and a non-BigDecimal value throws
            // ClassCastException.
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map<String, Object> item : khDataList) {
            // The customer name comes from 客户名称, and a null name skips the row.
            String customerName = (String) item.get("客户名称");
            if (customerName == null) continue;

            // 收入额
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", customerName);
            incomeData.put("dataType", "收入额");
            incomeData.put("currentData", item.get("收入额"));
            // The HB and TB values for 收入额 are read from 收入环比 and 收入同比, not from columns named
            // after 收入额. Renaming the row columns must keep this mapping.
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 订单数
            Map<String, Object> orderCountData = new LinkedHashMap<>();
            orderCountData.put("product", customerName);
            orderCountData.put("dataType", "订单数");
            // The order count is copied as whatever type the DAO returned, with no cast applied,
            // so it need not be a BigDecimal.
            orderCountData.put("currentData", item.get("订单数"));
            orderCountData.put("currentDataHB", item.get("订单数环比"));
            orderCountData.put("currentDataTB", item.get("订单数同比"));
            resultList.add(orderCountData);

            // 订单额
            Map<String, Object> orderAmountData = new LinkedHashMap<>();
            orderAmountData.put("product", customerName);
            orderAmountData.put("dataType", "订单额");
            orderAmountData.put("currentData", item.get("订单额"));
            orderAmountData.put("currentDataHB", item.get("订单额环比"));
            orderAmountData.put("currentDataTB", item.get("订单额同比"));
            resultList.add(orderAmountData);

            // 回款额
            Map<String, Object> collectionData = new LinkedHashMap<>();
            collectionData.put("product", customerName);
            collectionData.put("dataType", "回款额");
            collectionData.put("currentData", item.get("回款额"));
            // 回款额 also takes its ratios from columns whose names drop the 额, namely 回款环比 and 回款同比.
            collectionData.put("currentDataHB", item.get("回款环比"));
            collectionData.put("currentDataTB", item.get("回款同比"));
            resultList.add(collectionData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", customerName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", customerName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", customerName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            // Each named customer yields seven entries, in the order 收入额, 订单数, 订单额, 回款额, 成本, 毛利,
            // 毛利率. Three customers give twenty-one entries.
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        // The key is khDataList, and time follows the same rule as in the other helpers.
        result.put("khDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    /**
     * 查询客户本年数据 (YEAR)
     *
     * @param userId 操作员ID
     * @return 客户数据列表
     */
    private Map<String, Object> getKhYearData(String userId) {
        // Customer yearly helper: the same year window as the product and channel yearly versions,
        // combined with the seven-metric layout.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询客户本年数据
        List<Map<String, Object>> khDataList = glbbDao.selectKhYearDataByUserId(userId);

        // 2. 过滤今日之后的数据
        khDataList = khDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标年份
        LocalDateTime maxDate = khDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        if (maxDate != null) {
            // 确定目标年份
            int targetYear = maxDate.getYear();
            // 过滤该年份
            khDataList = khDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        return confirmDate.getYear() == targetYear;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序（在 Service 层完成排序）
        khDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入额");
            BigDecimal incomeB = (BigDecimal) b.get("收入额");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map<String, Object> item : khDataList) {
            String customerName = (String) item.get("客户名称");
            if (customerName == null) continue;

            // 收入额
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", customerName);
            incomeData.put("dataType", "收入额");
            incomeData.put("currentData", item.get("收入额"));
            // For the yearly customer window every HB value is set to null explicitly rather than
            // read from the row. The key still appears in each entry with a null value, and only
            // the TB columns are copied.
            incomeData.put("currentDataHB", null);
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 订单数
            Map<String, Object> orderCountData = new LinkedHashMap<>();
            orderCountData.put("product", customerName);
            orderCountData.put("dataType", "订单数");
            orderCountData.put("currentData", item.get("订单数"));
            orderCountData.put("currentDataHB", null);
            orderCountData.put("currentDataTB", item.get("订单数同比"));
            resultList.add(orderCountData);

            // 订单额
            Map<String, Object> orderAmountData = new LinkedHashMap<>();
            orderAmountData.put("product", customerName);
            orderAmountData.put("dataType", "订单额");
            orderAmountData.put("currentData", item.get("订单额"));
            orderAmountData.put("currentDataHB", null);
            orderAmountData.put("currentDataTB", item.get("订单额同比"));
            resultList.add(orderAmountData);

            // 回款额
            Map<String, Object> collectionData = new LinkedHashMap<>();
            collectionData.put("product", customerName);
            collectionData.put("dataType", "回款额");
            collectionData.put("currentData", item.get("回款额"));
            collectionData.put("currentDataHB", null);
            collectionData.put("currentDataTB", item.get("回款同比"));
            resultList.add(collectionData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", customerName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", null);
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", customerName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", null);
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", customerName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", null);
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        result.put("khDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    /**
     * 查询客户单季度数据 (QUARTER)
     *
     * @param userId 操作员ID
     * @return 客户数据列表
     */
    private Map<String, Object> getKhQuarterData(String userId) {
        // Customer quarterly helper. It combines the quarter window of the other quarterly helpers
        // with the seven-metric customer layout.
        LocalDate systemDate = LocalDate.now();

        // 1. 查询客户单季度数据
        List<Map<String, Object>> khDataList = glbbDao.selectKhQuarterDataByUserId(userId);

        // 2. 过滤今日之后的数据
        khDataList = khDataList.stream()
                .filter(item -> {
                    LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                    if (confirmDate == null) return false;
                    return !confirmDate.toLocalDate().isAfter(systemDate);
                })
                .collect(Collectors.toList());

        // 3. 定位目标季度
        LocalDateTime maxDate = khDataList.stream()
                .map(item -> (LocalDateTime) item.get("收入确认日期"))
                .max(LocalDateTime::compareTo)
                .orElse(null);

        if (maxDate != null) {
            // 确定目标季度
            int targetYear = maxDate.getYear();
            // The quarter comes from the newest row's month. For example, a newest row in month 1
            // selects months 1 to 3 of its year.
            int targetQuarter = getQuarter(maxDate.getMonthValue());
            // 过滤该季度
            khDataList = khDataList.stream()
                    .filter(item -> {
                        LocalDateTime confirmDate = (LocalDateTime) item.get("收入确认日期");
                        if (confirmDate == null) return false;
                        int year = confirmDate.getYear();
                        int quarter = getQuarter(confirmDate.getMonthValue());
                        return year == targetYear && quarter == targetQuarter;
                    })
                    .collect(Collectors.toList());
        }

        // 4. 排序
        khDataList.sort((a, b) -> {
            BigDecimal incomeA = (BigDecimal) a.get("收入额");
            BigDecimal incomeB = (BigDecimal) b.get("收入额");
            if (incomeA == null) incomeA = BigDecimal.ZERO;
            if (incomeB == null) incomeB = BigDecimal.ZERO;
            return incomeB.compareTo(incomeA);
        });

        // 5. 数据转换
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map<String, Object> item : khDataList) {
            String customerName = (String) item.get("客户名称");
            if (customerName == null) continue;

            // 收入额
            Map<String, Object> incomeData = new LinkedHashMap<>();
            incomeData.put("product", customerName);
            incomeData.put("dataType", "收入额");
            incomeData.put("currentData", item.get("收入额"));
            // Unlike the yearly customer helper, the quarterly one copies HB values from the row.
            incomeData.put("currentDataHB", item.get("收入环比"));
            incomeData.put("currentDataTB", item.get("收入同比"));
            resultList.add(incomeData);

            // 订单数
            Map<String, Object> orderCountData = new LinkedHashMap<>();
            orderCountData.put("product", customerName);
            orderCountData.put("dataType", "订单数");
            orderCountData.put("currentData", item.get("订单数"));
            orderCountData.put("currentDataHB", item.get("订单数环比"));
            orderCountData.put("currentDataTB", item.get("订单数同比"));
            resultList.add(orderCountData);

            // 订单额
            Map<String, Object> orderAmountData = new LinkedHashMap<>();
            orderAmountData.put("product", customerName);
            orderAmountData.put("dataType", "订单额");
            orderAmountData.put("currentData", item.get("订单额"));
            orderAmountData.put("currentDataHB", item.get("订单额环比"));
            orderAmountData.put("currentDataTB", item.get("订单额同比"));
            resultList.add(orderAmountData);

            // 回款额
            Map<String, Object> collectionData = new LinkedHashMap<>();
            collectionData.put("product", customerName);
            collectionData.put("dataType", "回款额");
            collectionData.put("currentData", item.get("回款额"));
            collectionData.put("currentDataHB", item.get("回款环比"));
            collectionData.put("currentDataTB", item.get("回款同比"));
            resultList.add(collectionData);

            // 成本
            Map<String, Object> costData = new LinkedHashMap<>();
            costData.put("product", customerName);
            costData.put("dataType", "成本");
            costData.put("currentData", item.get("成本"));
            costData.put("currentDataHB", item.get("成本环比"));
            costData.put("currentDataTB", item.get("成本同比"));
            resultList.add(costData);

            // 毛利
            Map<String, Object> grossProfitData = new LinkedHashMap<>();
            grossProfitData.put("product", customerName);
            grossProfitData.put("dataType", "毛利");
            grossProfitData.put("currentData", item.get("毛利"));
            grossProfitData.put("currentDataHB", item.get("毛利环比"));
            grossProfitData.put("currentDataTB", item.get("毛利同比"));
            resultList.add(grossProfitData);

            // 毛利率
            Map<String, Object> grossMarginData = new LinkedHashMap<>();
            grossMarginData.put("product", customerName);
            grossMarginData.put("dataType", "毛利率");
            grossMarginData.put("currentData", item.get("毛利率"));
            grossMarginData.put("currentDataHB", item.get("毛利率环比"));
            grossMarginData.put("currentDataTB", item.get("毛利率同比"));
            resultList.add(grossMarginData);
        }

        // 6. 构建返回结果
        Map<String, Object> result = new HashMap<>();
        result.put("khDataList", resultList);
        result.put("time", maxDate);

        return result;
    }

    // ==================== Ⅳ. getSubjectTrend 方法 ====================

    /**
     * 获取专题趋势数据
     *
     * @param userId 操作员ID
     * @param dimension 维度（产品/客户/渠道）
     * @param type 时间类型（month/quarter/year）
     * @param kmName 指标名称（收入/成本/毛利等）
     * @param wdName 维度名称
     * @return 趋势数据列表
     */
    public ResponseDTO<Map<String, Object>> getSubjectTrend(String userId, String dimension, String type, String kmName, String wdName) {
        // Builds one trend series for a single named item within one dimension. Checks run in the
        // order userId, wdName, type, dimension, and each failure returns its own message before
        // any DAO call.
        try {
            // 1.1 参数校验
            if (userId == null || userId.trim().isEmpty()) {
                log.warn("参数错误：userId 为空");
                return ResponseDTO.userErrorParam("参数错误：userId 为空");
            }

            // wdName is passed to every trend query, so it is required. As with userId, a value of
            // only whitespace is rejected.
            if (wdName == null || wdName.trim().isEmpty()) {
                log.warn("参数错误：wdName 为空");
                return ResponseDTO.userErrorParam("参数错误：wdName 为空");
            }

            // 1.2 根据 type 确定时间格式
            String timeFormat = getTimeFormat(type);
            // Unlike the snapshot entry points, an unknown type here returns an error. A null type
            // makes the switch in getTimeFormat throw NullPointerException, which the catch below
            // turns into the generic failure response instead of this message.
            if (timeFormat == null) {
                log.warn("参数错误：type 无效，type={}", type);
                return ResponseDTO.userErrorParam("参数错误：type 无效");
            }

            // 1.3 根据 dimension 查询趋势数据
            List<Map<String, Object>> trendData;
            // dimension must equal one of the three labels exactly. Anything else, including null,
            // is rejected, but only after type has passed.
            if ("产品".equals(dimension)) {
                trendData = glbbDao.selectCpTrendByUserId(userId, wdName, timeFormat);
            } else if ("客户".equals(dimension)) {
                trendData = glbbDao.selectKhTrendByUserId(userId, wdName, timeFormat);
            } else if ("渠道".equals(dimension)) {
                trendData = glbbDao.selectQdTrendByUserId(userId, wdName, timeFormat);
            } else {
                log.warn("参数错误：dimension 无效，dimension={}", dimension);
                return ResponseDTO.userErrorParam("参数错误：dimension 无效");
            }

            // 2. 数据转换 - 只提取指定的指标字段
            List<Map<String, Object>> resultList = new ArrayList<>();
            // The metric column is chosen only after the query has run. A null kmName therefore
            // throws NullPointerException from the switch in getDataField after the DAO call, and
            // the request ends in the catch.
            String dataField = getDataField(kmName, dimension);
            for (Map<String, Object> item : trendData) {
                Map<String, Object> trendItem = new LinkedHashMap<>();
                trendItem.put("period", item.get("period"));
                // Each row is reduced to its period and the single chosen column, and a row
                // lacking that key gives a null value. Example: kmName 订单额 selects order_amount,
                // so a row with a period and order_amount 500 becomes that period with value 500.
                trendItem.put("value", item.get(dataField));
                resultList.add(trendItem);
            }

            // 3. 构建返回结果
            Map<String, Object> result = new HashMap<>();
            // Echoes the request parameters alongside the series, so the response records which
            // query produced it.
            result.put("dimension", dimension);
            result.put("kmName", kmName);
            result.put("wdName", wdName);
            result.put("type", type);
            result.put("trendData", resultList);

            return ResponseDTO.ok(result);

        } catch (Exception e) {
            // Logs all five parameters together with the stack trace. The caller gets the
            // exception message behind a fixed prefix.
            log.error("getSubjectTrend 方法执行异常，userId={}, dimension={}, type={}, kmName={}, wdName={}", userId, dimension, type, kmName, wdName, e);
            return ResponseDTO.userErrorParam("获取趋势数据失败：" + e.getMessage());
        }
    }

    /**
     * 获取时间格式
     *
     * @param type 时间类型
     * @return SQL 时间格式字符串
     */
    private String getTimeFormat(String type) {
        // Maps type to the date pattern passed unchanged to the trend queries: month gives a
        // year-month pattern and year a year-only pattern. A switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "month":
                return "%Y-%m";
            case "quarter":
                // DATE_FORMAT has no quarter code: the trend query appends QUARTER() to "2023-Q".
                return "%Y-Q";
            case "year":
                return "%Y";
            default:
                // Any other type returns null, which getSubjectTrend turns into the invalid-type
                // error.
                return null;
        }
    }

    /**
     * 获取数据字段名
     *
     * @param kmName 指标名称
     * @param dimension 维度（产品/客户/渠道）
     * @return 数据库字段名
     */
    private String getDataField(String kmName, String dimension) {
        // Translates a metric label into the row key read from trend rows. 收入 and 收入额 both map to
        // revenue, so product or channel income and customer income amount share one column name.
        // A null kmName throws NullPointerException from the switch.
        switch (kmName) {
            case "收入":
            case "收入额":
                return "revenue";
            case "成本":
                return "cost";
            case "毛利":
                return "gross_profit";
            case "毛利率":
                return "gross_margin";
            case "订单数":
                return "order_count";
            case "订单额":
                return "order_amount";
            case "回款额":
                return "collection";
            default:
                // An unrecognised label falls back to revenue without any error. A misspelt metric
                // such as 利润 therefore returns the income series.
                return "revenue";
        }
    }

}
