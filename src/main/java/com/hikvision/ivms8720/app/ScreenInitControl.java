/*
 * Holds pixel sizes for layout. Screen width and height fall back to the display metrics until a
 * positive value is set. The live-window and container sizes are plain stored values that read 0
 * until set. The bar heights are recomputed from fixed dp constants on every call. The orientation
 * and tablet checks read the current configuration on each call, so they follow rotation without
 * any refresh.
 */
package com.hikvision.ivms8720.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen and live-view sizes shared by the video screens. Sizes not yet set by a screen are taken
 * from the current display; the bar heights are fixed dp values converted for this display.
 */
public class ScreenInitControl {

    private static final int TITLEBAR_HEIGHT_DP = 48;
    private static final int TOOLBAR_HEIGHT_DP = 48;
    private static final int CONTROLBAR_HEIGHT_DP = 48;
    private static final int WINDOW_INFO_HEIGHT_DP = 20;
    private static final int SURFACE_FRAME_PADDING_DP = 1;

    private final Context mContext;

    private int screenWidth;
    private int appHeight;
    private int liveWindowWidth;
    private int liveWindowHeight;
    private int allWindowContainerHeight;

    public ScreenInitControl(Context context) {
        // The application context is kept so that holding this object does not keep an activity
        // alive; all metrics and configuration are read through it.
        mContext = context.getApplicationContext();
    }

    private DisplayMetrics metrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    private int dp2px(int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 1 dp at density
        // 1.5 gives 1.5 + 0.5 = 2.0, so 2 px, and 48 dp at density 1.5 gives exactly 72 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public boolean isLandScape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isTablet() {
        // smallestScreenWidthDp is the narrower side in dp, so the answer does not change when the
        // device rotates.
        return mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public int getScreenWidth() {
        // Zero or a negative value counts as unset, so after setScreenWidth(0) the display width
        // is returned again.
        return screenWidth > 0 ? screenWidth : metrics().widthPixels;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return appHeight > 0 ? appHeight : metrics().heightPixels;
    }

    public void setAppHeight(int appHeight) {
        this.appHeight = appHeight;
    }

    public int getLiveWindowHeight() {
        // Unlike width and height there is no display fallback, so this reads 0 until a screen
        // stores a value.
        return liveWindowHeight;
    }

    public void setLiveWindowHeight(int liveWindowHeight) {
        this.liveWindowHeight = liveWindowHeight;
    }

    public void setLiveWindowWidth(int liveWindowWidth) {
        this.liveWindowWidth = liveWindowWidth;
    }

    public int getAllLiveContainerHeight() {
        return allWindowContainerHeight;
    }

    public void setAllWindowContainerHeight(int allWindowContainerHeight) {
        this.allWindowContainerHeight = allWindowContainerHeight;
    }

    public int getTitlebarHeight() {
        return dp2px(TITLEBAR_HEIGHT_DP);
    }

    public int getToolbarHeight() {
        return dp2px(TOOLBAR_HEIGHT_DP);
    }

    public int getControlbarHeight() {
        return dp2px(CONTROLBAR_HEIGHT_DP);
    }

    public int getWindowInfoHeight() {
        return dp2px(WINDOW_INFO_HEIGHT_DP);
    }

    public int getSurfaceFramePadding() {
        return dp2px(SURFACE_FRAME_PADDING_DP);
    }
}
