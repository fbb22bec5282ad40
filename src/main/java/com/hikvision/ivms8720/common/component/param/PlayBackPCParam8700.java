/*
 * Parameters for playing back a recorded time range, holding start and end times beside the base
 * surface, device and channel. The times live in private Calendar instances, and values move in
 * and out only as millisecond copies.
 */
package com.hikvision.ivms8720.common.component.param;

import android.view.SurfaceHolder;

import com.hikvision.ivms8720.common.component.param.p.LocalPCChannel;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;

import java.util.Calendar;

/**
 * @ClassName: PlayBackPCParam8700
 * @Description: 采用setparam设置的参数[8700监控点回放]
 */
public class PlayBackPCParam8700 extends BasePCParam {

    /**
     * Final and never exposed directly, so only the constructor can change the stored instants.
     */
    private final Calendar mStartCalendar = Calendar.getInstance();

    private final Calendar mEndCalendar = Calendar.getInstance();

    public PlayBackPCParam8700(SurfaceHolder surfaceHolder, LocalPCDevice device,
            LocalPCChannel channel, Calendar startCalendar, Calendar endCalendar) {
        super(surfaceHolder, device, channel);

        // Only the instant is copied, so later changes to the caller's Calendar do not reach this
        // object; a null argument throws NullPointerException, and start is not checked against
        // end.
        mStartCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        mEndCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
    }

    public Calendar getStartCalendar() {
        // Returns a new Calendar on each call in the default time zone, so callers can change it
        // without touching the stored time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        return calendar;
    }

    public Calendar getEndCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mEndCalendar.getTimeInMillis());
        return calendar;
    }
}
