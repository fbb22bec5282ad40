/*
 * Plain holder whose public fields callers fill and read directly. Nothing is checked or copied,
 * and an unset reference field stays null.
 */
package com.hikvision.ivms8720.playback;

import com.framework.widget.CustomSurfaceView;
import com.hik.mcrsdk.rtsp.ABS_TIME;

/**
 * What one recording segment is played with: device credentials, the segment's time range, the
 * two forms of its rtsp URL and the surface to show it on.
 */
public class PlayBackParams {

    /** Device user name. */
    public String name;

    /** Device password (the field name is the one the screens write). */
    public String passwrod;

    public ABS_TIME startTime;

    public ABS_TIME endTime;

    /** URL made by the stream SDK from the platform's playback URL. */
    public String url;

    /** The platform's playback URL with the times and the MAG address put in. */
    public String urlNew;

    /**
     * The surface the stream is drawn on, held by reference and not copied.
     */
    public CustomSurfaceView surfaceView;
}
