/*
 * Splits a duration in seconds into hours, minutes and seconds and keeps a position that wraps
 * within a set range.
 */
package com.framework.widget;

class VideoTime {

    private int hours;
    private int minutes;
    private int seconds;
    private String formatted;

    private float position;
    private float min;
    private float max;

    VideoTime(int offsetSeconds, int duration) {
        this.position = offsetSeconds;
        this.hours = duration / 3600;
        this.minutes = (duration % 3600) / 60;
        this.seconds = (duration % 3600) % 60;
        // Seconds are left out of the text: 3725 gives 1, 2 and 5 but "01:02".
        this.formatted = String.format("%02d:%02d", hours, minutes);
    }

    public String getFormatted() {
        return formatted;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float pos) {
        // Wraps only once across the range: with [0, 100], -10 becomes 90 and 130 becomes 30, but
        // 250 only becomes 150. Until setRange runs, both bounds are 0.
        if (pos < min) {
            pos = max - (min - pos);
        } else if (pos > max) {
            pos = min + (pos - max);
        }
        position = pos;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Both ends are inclusive, and the check uses the stored position.
     */
    public boolean isInRange(float pos, float endpoint) {
        return position >= pos && position <= endpoint;
    }

}
