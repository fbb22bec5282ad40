/*
 * initDate must run before getWeeks or the lookups; until then the list is empty and every lookup
 * gives -1 or null. Each week ends where the next one starts, and the last week's end is computed
 * as its Monday plus seven days.
 */
package com.hikvision.ivms8720.chart.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The weeks of one year: every Monday-to-Sunday week holding at least one day of the year, the
 * first one starting on the Monday on or before 1 January.
 */
public class WeekDate {

    private final int year;
    private final List<Week> weeks = new ArrayList<>();

    public WeekDate(int year) {
        this.year = year;
    }

    public void initDate() {
        // Clearing makes a repeated call rebuild the list instead of appending to it.
        weeks.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        // Days back to Monday: Monday 0, Tuesday 1, ..., Sunday 6.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        // The first Monday may fall in the previous year, which <= accepts. The loop stops at the
        // first Monday of the next year, so a last week running into January is kept.
        while (calendar.get(Calendar.YEAR) <= year) {
            weeks.add(new Week(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
    }

    public List<Week> getWeeks() {
        // Returns the live list, not a copy; WeekPickDialog indexes into it directly.
        return weeks;
    }

    /**
     * The week holding the given moment, or null when it lies outside this year's weeks.
     */
    public Week getWeekByDate(long millis) {
        int index = getWeekIndexByDate(millis);
        return index < 0 ? null : weeks.get(index);
    }

    /**
     * Index of the week holding the given moment, or -1.
     */
    public int getWeekIndexByDate(long millis) {
        for (int i = 0; i < weeks.size(); i++) {
            // The last week's end is found by adding seven calendar days. A calendar shift follows
            // daylight-saving changes, which a fixed count of milliseconds would not.
            long end = i + 1 < weeks.size() ? weeks.get(i + 1).getStartMillis() : nextMonday(weeks.get(i));
            // Start is inclusive and end exclusive, so the Monday midnight between two weeks
            // belongs only to the later one.
            if (millis >= weeks.get(i).getStartMillis() && millis < end) {
                return i;
            }
        }
        return -1;
    }

    private static long nextMonday(Week week) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(week.getStartMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTimeInMillis();
    }
}
