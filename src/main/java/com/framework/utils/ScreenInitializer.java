/*
 * Measures the activity's display and writes three sizes into the app-wide ScreenInitControl: the
 * screen width, the content height, and the height left for the play windows. Later layout code
 * can then read these sizes from the control instead of measuring again.
 */
package com.framework.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.app.ScreenInitControl;

/**
 * Puts an activity's screen width, content height and the live windows' area into the app's
 * {@link ScreenInitControl}.
 */
public class ScreenInitializer {

    /**
     * @param hasActionBar passed on to {@link PointMath#getContentHeight}, as LiveActivity passes
     *                     its landscape flag to computeAppHeight
     */
    public static void applyScreenMetrics(Activity activity, boolean hasActionBar) {
        ScreenInitControl control = MyApplication.getInstance().getScreenInitControl();
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm in place; widthPixels is the width in the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        control.setScreenWidth(dm.widthPixels);
        // The content height depends on the control's tablet flag and on hasActionBar, and it is
        // also the base of the windows' area below.
        int appHeight = PointMath.getContentHeight(activity, control.isTablet(), hasActionBar);
        control.setAppHeight(appHeight);
        // The windows' area, as LiveActivity works it out on a rotation: in portrait the title, tool
        // and control bars share the height.
        control.setAllWindowContainerHeight(control.isLandScape() ? appHeight
                : appHeight - control.getTitlebarHeight() - control.getToolbarHeight() - control.getControlbarHeight());
    }
}
