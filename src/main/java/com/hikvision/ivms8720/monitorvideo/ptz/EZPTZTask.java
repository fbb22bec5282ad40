/*
 * Runs one EZOpenSDK controlPTZ call for a camera id, command and action on a background thread,
 * always at speed 3, and returns no result to the caller.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

import android.os.AsyncTask;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

public class EZPTZTask extends AsyncTask<Void, Void, Void>{

    private String ezCameraId;
    private EZConstants.EZPTZCommand command;
    private EZConstants.EZPTZAction action;
    /**
     * Fixed value; no constructor or setter changes it.
     */
    private int speed = 3;


    public EZPTZTask(String ezCameraId, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        this.ezCameraId = ezCameraId;
        this.command = command;
        this.action = action;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        EZOpenSDK.getInstance().controlPTZ(ezCameraId, command, action, speed);
        return null;
    }
}
