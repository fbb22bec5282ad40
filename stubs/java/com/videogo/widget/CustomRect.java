// Stand-in for the vendor cloud video SDK's display rectangle (com.videogo.widget), written from
// its callers.
package com.videogo.widget;

import org.MediaPlayer.PlayM4.Player;

public class CustomRect {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    /** Keeps the region inside the picture: clips it to the picture's bounds. */
    public static void judgeRect(Player.MPRect region, Player.MPRect picture) {
        if (region == null || picture == null) {
            return;
        }
        region.left = Math.max(region.left, picture.left);
        region.top = Math.max(region.top, picture.top);
        region.right = Math.min(region.right, picture.right);
        region.bottom = Math.min(region.bottom, picture.bottom);
    }
}
