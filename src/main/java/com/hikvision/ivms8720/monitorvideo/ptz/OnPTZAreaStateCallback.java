/*
 * Receives notice when the PTZ area is shown and when it disappears.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

public interface OnPTZAreaStateCallback {
    public void onAreaShow();
    public void onAreaDisappear();
}
