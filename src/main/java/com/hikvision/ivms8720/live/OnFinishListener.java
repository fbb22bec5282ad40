/*
 * Declares a single callback, onFinish, taking no arguments.
 */
package com.hikvision.ivms8720.live;

public interface OnFinishListener {

    void onFinish();

}
