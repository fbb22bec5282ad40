/*
 * Immutable value built from a calendar set to a Monday. It stores that instant for range lookups
 * and builds the Monday-to-Sunday label once.
 */
package com.hikvision.ivms8720.chart.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One Monday-to-Sunday week. The start fields give its Monday (month 1-based).
 */
public class Week {

    private final long startMillis;
    private final int yearStart;
    private final int monthStart;
    private final int dayStart;
    private final String weekStr;

    Week(Calendar monday) {
        startMillis = monday.getTimeInMillis();
        yearStart = monday.get(Calendar.YEAR);
        monthStart = monday.get(Calendar.MONTH) + 1;
        dayStart = monday.get(Calendar.DAY_OF_MONTH);
        // No Locale is given, so the digits follow the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        // Cloned so that adding six days does not move the caller's calendar, which WeekDate keeps
        // stepping forward.
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        weekStr = format.format(monday.getTime()) + "-" + format.format(sunday.getTime());
    }

    long getStartMillis() {
        return startMillis;
    }

    public int getYearStart() {
        return yearStart;
    }

    public int getMonthStart() {
        return monthStart;
    }

    public int getDayStart() {
        return dayStart;
    }

    /**
     * "MM月dd日-MM月dd日", Monday to Sunday.
     */
    public String getWeekStr() {
        return weekStr;
    }
}
