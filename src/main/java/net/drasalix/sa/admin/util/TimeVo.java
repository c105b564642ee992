/*
 * Carries a time range and a year range as unvalidated strings.
 */
package net.drasalix.sa.admin.util;

import lombok.Data;

/**
 * 时间区间
 */
@Data
public class TimeVo {

    private String startTime;

    private String endTime;

    private String yearStart;

    private String yearEnd;
}
