/*
 * Turns an epoch-millisecond time into a label by comparing its calendar year and day of year with
 * the current ones, both taken from Calendar.getInstance().
 */
package com.hikvision.ivms8720.msgcentre;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short time labels for message rows: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within the year,
 * otherwise "yyyy-MM-dd".
 */
public final class ShowTime {

    private ShowTime() {
    }

    public static String getShowTime(long time) {
        Date date = new Date(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);

        // A time in any other year, past or future, gets the date only. For example, the last day
        // of one year viewed on the first day of the next gives yyyy-MM-dd, not 昨天.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        String hour = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Within the same year, a difference of 0 gives today and 1 gives yesterday. Any other
        // difference, including a negative one for a later day, falls through to MM-dd HH:mm.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return "今天 " + hour;
        } else if (days == 1) {
            return "昨天 " + hour;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
