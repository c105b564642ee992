/*
 * Date helpers built on LocalDate.now(), so results depend on the day of the call and the JVM
 * default time zone. Quarters come back as "Q1" to "Q4", and date ranges come back as yyyy-MM-dd
 * strings in a TimeVo. getCurrentQuarter moves to a new quarter on the 5th of April, July and
 * October. getStartQuarter uses plain calendar quarters instead.
 */
package net.drasalix.sa.admin.util;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;

public class DateTimeUtil {

    /**
     * 获取当前季度
     */
    public static String getCurrentQuarter() {
        LocalDate today = LocalDate.now();
        Month month = today.getMonth();
        int dayOfMonth = today.getDayOfMonth();

        // 判断当前时间属于哪个季度
        if (month.getValue() < 4 || (month.getValue() == 4 && dayOfMonth < 5)) {
            return "Q1"; // 当前季度为第一季度
        } else if (month.getValue() == 4 && dayOfMonth >= 5 || (month.getValue() > 4 && month.getValue() < 7) || (month.getValue() == 7 && dayOfMonth < 5)) {
            return "Q2"; // 当前季度为第二季度
        } else if (month.getValue() == 7 && dayOfMonth >= 5 || (month.getValue() > 7 && month.getValue() < 10) || (month.getValue() == 10 && dayOfMonth < 5)) {
            return "Q3"; // 当前季度为第三季度
        } else {
            return "Q4"; // 当前季度为第四季度
        }
    }

    /**
     * 获取当前上一季度开始结束时间
     */
    public static TimeVo getStartQuarter() {
        // 获取当前日期
        LocalDate today = LocalDate.now();
        TimeVo timeVo = new TimeVo();
        // 获取当前是几月份
        int month = today.getMonthValue();

        LocalDate startOfLastQuarter;
        LocalDate endOfLastQuarter;
        int year = today.getYear();

        // A call in February returns the October-to-December range of the previous year. Because
        // these branches use calendar months, early April (days 1 to 4) already returns January to
        // March, while getCurrentQuarter still reports Q1.
        if (month >= 1 && month <= 3) {
            // 如果当前是第一季度（即1-3月），则上一季度是去年的第四季度（10-12月）
            startOfLastQuarter = LocalDate.of(year - 1, Month.OCTOBER, 1);
            endOfLastQuarter = LocalDate.of(year - 1, Month.DECEMBER, 31);
        } else if (month >= 4 && month <= 6) {
            // 如果当前是第二季度（即4-6月），则上一季度是第一季度（1-3月）
            startOfLastQuarter = LocalDate.of(year, Month.JANUARY, 1);
            endOfLastQuarter = LocalDate.of(year, Month.MARCH, 31);
        } else if (month >= 7 && month <= 9) {
            // 如果当前是第三季度（即7-9月），则上一季度是第二季度（4-6月）
            startOfLastQuarter = LocalDate.of(year, Month.APRIL, 1);
            endOfLastQuarter = LocalDate.of(year, Month.JUNE, 30);
        } else {
            // 如果当前是第四季度（即10-12月），则上一季度是第三季度（7-9月）
            startOfLastQuarter = LocalDate.of(year, Month.JULY, 1);
            endOfLastQuarter = LocalDate.of(year, Month.SEPTEMBER, 30);
        }

        // 格式化输出
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String startTime = startOfLastQuarter.format(formatter);
        String endTime = endOfLastQuarter.format(formatter);

        timeVo.setStartTime(startTime);
        timeVo.setEndTime(endTime);

        return timeVo;
    }

    /**
     * 获取当前年份
     */
    public static Integer getCurrentYear() {
        LocalDate today = LocalDate.now();
        return today.getYear();
    }

    /**
     * 获取当前年份的开始和结束时间
     */
    public static TimeVo getYearStartAndEnd() {
        TimeVo timeVo = new TimeVo();

        // 获取当前日期
        LocalDate currentDate = LocalDate.now();

        // 获取当前年份的第一天
        LocalDate beginOfYear = currentDate.withDayOfYear(1);

        // 获取当前年份的最后一天
        LocalDate endOfYear = currentDate.withDayOfYear(currentDate.lengthOfYear());

        // Fills yearStart and yearEnd. The Integer overload fills startTime and endTime instead,
        // so callers must read the fields that match the overload they called.
        timeVo.setYearStart(beginOfYear.toString());
        timeVo.setYearEnd(endOfYear.toString());
        return timeVo;
    }

    /**
     * 获取指定年份的开始和结束时间
     */
    public static TimeVo getYearStartAndEnd(Integer year) {
        TimeVo timeVo = new TimeVo();
        // 获取该年份的第一天
        LocalDate beginOfYear = LocalDate.of(year, 1, 1);
        // 获取该年份的最后一天
        LocalDate endOfYear = LocalDate.of(year, 12, 31);

        timeVo.setStartTime(beginOfYear.toString());
        timeVo.setEndTime(endOfYear.toString());
        return timeVo;
    }
}
