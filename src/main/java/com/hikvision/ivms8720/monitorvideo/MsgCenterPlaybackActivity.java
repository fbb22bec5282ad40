/*
 * Overrides only the search span of its parent. It returns the event's start and end when the
 * intent holds a usable pair.
 */
package com.hikvision.ivms8720.monitorvideo;

/**
 * Playback of one camera (extra "gear_bean") over the time span of a message's event: extras
 * "start_time" and "end_time" in epoch milliseconds replace the day that MonitorPlaybackActivity
 * searches by default.
 */
public class MsgCenterPlaybackActivity extends MonitorPlaybackActivity {

    @Override
    protected long[] getBaseTime() {
        // A missing extra reads as 0, which falls through to the default day.
        long startTime = getIntent().getLongExtra("start_time", 0);
        long endTime = getIntent().getLongExtra("end_time", 0);
        // Without a usable span the default day is searched.
        if (startTime <= 0 || endTime < startTime) {
            return super.getBaseTime();
        }
        return new long[]{startTime, endTime};
    }
}
