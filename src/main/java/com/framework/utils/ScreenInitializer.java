package com.framework.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.app.ScreenInitControl;

/**
 * Puts an activity's screen width and content height into the app's {@link ScreenInitControl}.
 */
public class ScreenInitializer {

    /**
     * @param hasActionBar passed on to {@link PointMath#getContentHeight}, as LiveActivity passes
     *                     its landscape flag to computeAppHeight
     */
    public static void applyScreenMetrics(Activity activity, boolean hasActionBar) {
        ScreenInitControl control = MyApplication.getInstance().getScreenInitControl();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        control.setScreenWidth(dm.widthPixels);
        control.setAppHeight(PointMath.getContentHeight(activity, control.isTablet(), hasActionBar));
    }
}
