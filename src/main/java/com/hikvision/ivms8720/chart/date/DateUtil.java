/*
 * Builds a Date from numeric parts through Calendar, clearing every other field first.
 */
package com.hikvision.ivms8720.chart.date;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the chart pickers.
 */
public class DateUtil {

    /**
     * Midnight (local time) of the given day; month is 1-based.
     */
    public static Date getDateFromString(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes hour, minute, second and millisecond, which the current instant would
        // otherwise carry into the result.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
