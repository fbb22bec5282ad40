/*
 * dip2px scales by the display density and rounds to the nearest pixel by adding 0.5 before
 * truncating: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.hikvision.ivms8720.common.utils;

import android.content.Context;

/**
 * Converts between dp and pixels for the current display.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
