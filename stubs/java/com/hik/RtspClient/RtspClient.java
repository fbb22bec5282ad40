// Stand-in for the vendor cloud SDK's RTSP client (com.hik.RtspClient.RtspClient), written from
// the in-tree com/videogo sources that call it. An engine takes the rtsp URL it is given and feeds
// its call-back with the stand-in stream (a header, then packets on a background thread); playback
// by time runs from the start to the end time and then reports the end message.
package com.hik.RtspClient;

import java.util.HashMap;
import java.util.Map;

import stubs.media.StandInMedia;

public class RtspClient {

    public static final int RTSPCLIENT_MSG_PLAYBACK_FINISH = 256;

    public static final int RTSPCLIENT_NO_ERROR = 0;
    public static final int RTSPCLIENT_PARAM_ERROR = 1;
    public static final int RTSPCLIENT_INVALID_HANDLE = 2;
    public static final int RTSPCLIENT_URL_ERROR = 3;
    public static final int RTSPCLIENT_ALREADY_STARTED = 4;
    public static final int RTSPCLIENT_NOT_STARTED = 5;

    private final Map<Integer, Engine> mEngines = new HashMap<Integer, Engine>();
    private int mNextHandle = 0;
    private int mLastError = RTSPCLIENT_NO_ERROR;

    private static final class Engine {
        final RtspClientCallback callback;
        String url;
        long[] times = new long[10];
        StandInMedia.Feeder feeder;

        Engine(RtspClientCallback callback) {
            this.callback = callback;
        }
    }

    public synchronized int getLastError() {
        return mLastError;
    }

    public synchronized int createRtspClientEngine(RtspClientCallback callback, int rtspMode) {
        if (callback == null) {
            mLastError = RTSPCLIENT_PARAM_ERROR;
            return -1;
        }
        int handle = mNextHandle++;
        mEngines.put(handle, new Engine(callback));
        return handle;
    }

    public synchronized boolean startRtspProc(int handle, String url) {
        return start(handle, url, System.currentTimeMillis(), 0);
    }

    public synchronized boolean playbackByTime(int handle, String url, String userName, String password,
            ABS_TIME startTime, ABS_TIME endTime) {
        if (startTime == null || endTime == null || endTime.toMillis() <= startTime.toMillis()) {
            mLastError = RTSPCLIENT_PARAM_ERROR;
            return false;
        }
        return start(handle, url, startTime.toMillis(), endTime.toMillis());
    }

    private boolean start(final int handle, String url, long startMillis, long endMillis) {
        final Engine engine = mEngines.get(handle);
        if (engine == null) {
            mLastError = RTSPCLIENT_INVALID_HANDLE;
            return false;
        }
        if (url == null || !url.startsWith("rtsp://")) {
            mLastError = RTSPCLIENT_URL_ERROR;
            return false;
        }
        if (engine.feeder != null) {
            mLastError = RTSPCLIENT_ALREADY_STARTED;
            return false;
        }
        engine.url = url;
        engine.times[0] = System.currentTimeMillis();
        engine.feeder = new StandInMedia.Feeder("RtspClient-" + handle, new StandInMedia.Sink() {
            @Override
            public void onHeader(byte[] header, int len) {
                engine.times[1] = System.currentTimeMillis();
                engine.callback.onDataCallBack(handle, 1, header, len, 0, 0, 0);
            }

            @Override
            public void onData(byte[] data, int len) {
                engine.callback.onDataCallBack(handle, 2, data, len, 0, 0, 0);
            }

            @Override
            public void onEnd() {
                engine.callback.onMessageCallBack(handle, RTSPCLIENT_MSG_PLAYBACK_FINISH, 0, 0, 0);
            }
        }, startMillis, endMillis);
        engine.feeder.start();
        return true;
    }

    /** The URL the engine was last started with (no server redirects here). */
    public synchronized String getRedirectUrl(int handle) {
        Engine engine = mEngines.get(handle);
        return engine == null ? null : engine.url;
    }

    /** Copies the engine's timing marks (start request, first header) into the caller's array. */
    public synchronized void getTimes(int handle, long[] times) {
        Engine engine = mEngines.get(handle);
        if (engine != null && times != null) {
            System.arraycopy(engine.times, 0, times, 0, Math.min(times.length, engine.times.length));
        }
    }

    public synchronized boolean pause(int handle) {
        return setPaused(handle, true);
    }

    public synchronized boolean resume(int handle) {
        return setPaused(handle, false);
    }

    private boolean setPaused(int handle, boolean paused) {
        Engine engine = mEngines.get(handle);
        if (engine == null) {
            mLastError = RTSPCLIENT_INVALID_HANDLE;
            return false;
        }
        if (engine.feeder == null) {
            mLastError = RTSPCLIENT_NOT_STARTED;
            return false;
        }
        engine.feeder.setPaused(paused);
        return true;
    }

    public synchronized void stopRtspProc(int handle) {
        Engine engine = mEngines.get(handle);
        if (engine != null && engine.feeder != null) {
            engine.feeder.finish();
            engine.feeder = null;
        }
    }

    public synchronized void releaseRtspClientEngineer(int handle) {
        stopRtspProc(handle);
        mEngines.remove(handle);
    }
}
