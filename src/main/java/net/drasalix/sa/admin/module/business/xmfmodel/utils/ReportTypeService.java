/*
 * Infers whether a series of financial statement dates is yearly, quarterly or monthly. It counts
 * how often each year occurs, and how often each quarter and each month occurs within its year. It
 * then tests the yearly, quarterly and monthly patterns in that order and returns the first that
 * fits, or UNKNOWN if none does.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.utils;

import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.CwbbTime;

public class ReportTypeService {

    public enum ReportType {
        YEARLY,
        QUARTERLY,
        MONTHLY,
        UNKNOWN
    }

    /**
     * A null or empty list returns UNKNOWN before any counting.
     */
    public static ReportType determineReportType(List<CwbbTime> cwbbTimeList) {
        if (cwbbTimeList == null || cwbbTimeList.isEmpty()) {
            return ReportType.UNKNOWN;
        }

        // 用来统计每年、每年各季度和每年各月出现的次数
        Map<Integer, Integer> yearCountMap = new HashMap<>();
        // Outer key is the year and inner key is the quarter (1–4) or month (1–12); each value
        // counts the dates that fall there.
        Map<Integer, Map<Integer, Integer>> quarterCountMap = new HashMap<>();
        Map<Integer, Map<Integer, Integer>> monthCountMap = new HashMap<>();

        for (CwbbTime cwbbTime : cwbbTimeList) {
            LocalDateTime dateTime = cwbbTime.getNcwbbTime();
            int year = dateTime.getYear();
            // ISO quarter of year puts months 1–3 in quarter 1, months 4–6 in quarter 2, and so
            // on.
            int quarter = dateTime.get(IsoFields.QUARTER_OF_YEAR); // 获取季度
            int month = dateTime.getMonthValue(); // 获取月份（1月到12月）

            // 统计每年的数量
            yearCountMap.put(year, yearCountMap.getOrDefault(year, 0) + 1);

            // 统计每个季度的数量
            quarterCountMap.computeIfAbsent(year, k -> new HashMap<>());
            quarterCountMap.get(year).put(quarter, quarterCountMap.get(year).getOrDefault(quarter, 0) + 1);

            // 统计每个月的数量
            monthCountMap.computeIfAbsent(year, k -> new HashMap<>());
            monthCountMap.get(year).put(month, monthCountMap.get(year).getOrDefault(month, 0) + 1);
        }

        // 检查是否是年度报表（每年只出现一次）
        boolean isYearly = true;
        // The series is yearly when no year repeats. For example, 2021-12-31 and 2022-12-31 give
        // the counts {2021:1, 2022:1}.
        for (int count : yearCountMap.values()) {
            if (count != 1) {
                isYearly = false;
                break;
            }
        }
        if (isYearly) {
            return ReportType.YEARLY;
        }

        // 检查是否是季度报表（每个季度只出现一次）
        boolean isQuarterly = true;
        for (Map<Integer, Integer> quarterMap : quarterCountMap.values()) {
            // The series is quarterly when no quarter repeats within any year. For example,
            // 2022-03-31 and 2022-06-30 fail the yearly test because 2022 is counted twice, but
            // they pass here with quarter counts {1:1, 2:1}.
            if (quarterMap.size() == 0 || quarterMap.values().stream().anyMatch(count -> count > 1)) {
                isQuarterly = false;
                break;
            }
        }
        if (isQuarterly && quarterCountMap.values().stream().anyMatch(map -> !map.isEmpty())) {
            return ReportType.QUARTERLY;
        }

        // 检查是否是月度报表（每个月只出现一次）
        boolean isMonthly = true;
        // The series is reached here when some quarter repeats. For example, 2022-01-31 and
        // 2022-02-28 both fall in quarter 1 but in different months, so they count as monthly.
        for (Map<Integer, Integer> monthMap : monthCountMap.values()) {
            if (monthMap.size() == 0 || monthMap.values().stream().anyMatch(count -> count > 1)) {
                isMonthly = false;
                break;
            }
        }
        // Two dates in the same month of the same year, such as 2022-01-15 and 2022-01-31, fail
        // all three tests and fall through to UNKNOWN.
        if (isMonthly && monthCountMap.values().stream().anyMatch(map -> !map.isEmpty())) {
            return ReportType.MONTHLY;
        }

        // 如果既不是年度、季度也不是月度报表，则为无法识别的类型
        return ReportType.UNKNOWN;
    }
}
