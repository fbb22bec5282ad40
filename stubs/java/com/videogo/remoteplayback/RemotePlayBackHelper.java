// Stand-in for the vendor cloud video SDK's playback task helper (com.videogo.remoteplayback),
// written from its caller EZMediaControl: it starts, pauses and resumes a manager's playback.
package com.videogo.remoteplayback;

import android.app.Application;
import android.content.Context;

import java.util.Calendar;

public class RemotePlayBackHelper {

    private static RemotePlayBackHelper sInstance;

    public static synchronized RemotePlayBackHelper getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new RemotePlayBackHelper();
        }
        return sInstance;
    }

    public void startEncryptRemotePlayBackTask(Context context, RemotePlayBackManager manager, String cameraId,
            Calendar startTime, Calendar endTime, int startIndex, int endIndex, int speed) {
        if (manager != null) {
            manager.start(cameraId, startTime, endTime);
        }
    }

    public void pauseRemotePlayBackTask(RemotePlayBackManager manager) {
        if (manager != null) {
            manager.pause();
        }
    }

    public void resumeRemotePlayBackTask(RemotePlayBackManager manager) {
        if (manager != null) {
            manager.resume();
        }
    }
}
