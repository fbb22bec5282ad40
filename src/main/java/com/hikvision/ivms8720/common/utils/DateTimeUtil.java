/*
 * Three date helpers, each creating a new SimpleDateFormat per call so no formatter instance is
 * shared between threads; all use the device's default locale.
 */
package com.hikvision.ivms8720.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the playback screen.
 */
public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** "yyyy-MM-dd", e.g. 2017-04-26. */
    public static String formatByyyyyMMdd11(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text has another form. */
    public static Date parseLongTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            // Leading and trailing spaces are trimmed first; parse matches only from the start, so
            // text after the seconds is ignored rather than rejected.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "HH:mm", e.g. 08:30. */
    public static String formatHHmm(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
