/*
 * Static renames for the time conversions the playback code uses; each passes straight through to
 * LiveUtil and adds no parsing or formatting of its own.
 */
package com.framework.utils;

import com.hik.mcrsdk.rtsp.ABS_TIME;
import com.hikvision.ivms8720.monitorvideo.business.LiveUtil;

import java.util.Calendar;

/**
 * The playback code's names for {@link LiveUtil}'s time conversions.
 */
public class TimeUtil {

    /**
     * "2014-06-14T13:05:40.000Z" -> Calendar
     */
    public static Calendar parseCalendar(String time) {
        return LiveUtil.converTimeString(time);
    }

    public static long parseMillis(String time) {
        // Parses the same way as parseCalendar and returns epoch milliseconds.
        return LiveUtil.converTimeString(time).getTimeInMillis();
    }

    /**
     * Calendar -> "2014-06-14T13:05:40.000Z"
     */
    public static String toIsoString(Calendar calendar) {
        return LiveUtil.converTimeCalendar(calendar);
    }

    /**
     * Calendar -> "20140614T130540Z"
     */
    public static String toCompactString(Calendar calendar) {
        return LiveUtil.converTimeTZ(calendar);
    }

    public static ABS_TIME toAbsTime(Calendar calendar) {
        // Converts to the ABS_TIME value type from the rtsp package.
        return LiveUtil.calendarToABS(calendar);
    }
}
