/*
 * Names the four quarters and converts a year and quarter number into that quarter's first and
 * last instant.
 */
package net.drasalix.sa.admin.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * 季度与起止时间
 */
@Getter
@AllArgsConstructor
public enum DateTimeEnum {

    Q1(1, "第一季度"),

    Q2(2, "第二季度"),

    Q3(3, "第三季度"),

    Q4(4, "第四季度");

    private final Integer value;

    private final String desc;

    public static LocalDateTime getQuarterStart(Integer year, Integer quarter) {
        // The first month is (quarter - 1) * 3 + 1, so quarter 3 starts at midnight on the first
        // day of month 7. A quarter outside 1 to 4 gives an invalid month, and LocalDate.of
        // throws.
        return LocalDate.of(year, (quarter - 1) * 3 + 1, 1).atStartOfDay();
    }

    public static LocalDateTime getQuarterEnd(Integer year, Integer quarter) {
        LocalDate lastMonth = LocalDate.of(year, quarter * 3, 1);
        // The last month is quarter * 3, and lengthOfMonth picks its real last day, February
        // included. LocalTime.MAX then ends that day at 23:59:59.999999999.
        return lastMonth.withDayOfMonth(lastMonth.lengthOfMonth()).atTime(LocalTime.MAX);
    }
}
