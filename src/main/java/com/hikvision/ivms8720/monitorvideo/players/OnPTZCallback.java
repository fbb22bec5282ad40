/*
 * Declares the callbacks for a PTZ command: success reports the command and action codes, and
 * failure takes no arguments.
 */
package com.hikvision.ivms8720.monitorvideo.players;

/**
 * PTZ control callback
 *
 */
public interface OnPTZCallback {

    public void onPTZSuccess(int command, int action);

    public void onPTZFail();
}
