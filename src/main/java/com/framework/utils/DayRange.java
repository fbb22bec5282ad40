/*
 * Computes today's bounds in the default time zone: midnight, and one millisecond before the next
 * midnight.
 */
package com.framework.utils;

import java.util.Calendar;

public class DayRange {

    /**
     * @return today's first and last millisecond, as {start, end}
     */
    public static Calendar[] getDayBounds() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // Calendar arithmetic rolls over month and year ends, so the last day of a month moves on
        // to the first of the next.
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        return new Calendar[] {start, end};
    }
}
