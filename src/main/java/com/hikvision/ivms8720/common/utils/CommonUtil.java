/*
 * Maps a level number to a color resource so views can shade items by grade: positions 0 to 9
 * select level_1 through level_10 and anything else falls back to level_default, each value being
 * resolved through the given Context's resources.
 */
package com.hikvision.ivms8720.common.utils;

import android.content.Context;

import com.hikvision.ivms8720.R;

/**
 * 描述：颜色划分的工具类
 */
public final class CommonUtil {
    /**
     * 根据传入的颜色等级划分颜色
     *
     * @param context
     * @param color_position 颜色等级(0-9)
     * @return
     */
    public static final int getColorAccordingInt(Context context, int color_position) {
        int color = 0;
        // The resource index is one above the position, so position 3 returns level_4 and position
        // 9 returns level_10.
        switch (color_position) {
            case 0:
                color = context.getResources().getColor(R.color.level_1);
                break;
            case 1:
                color = context.getResources().getColor(R.color.level_2);
                break;
            case 2:
                color = context.getResources().getColor(R.color.level_3);
                break;
            case 3:
                color = context.getResources().getColor(R.color.level_4);
                break;
            case 4:
                color = context.getResources().getColor(R.color.level_5);
                break;
            case 5:
                color = context.getResources().getColor(R.color.level_6);
                break;
            case 6:
                color = context.getResources().getColor(R.color.level_7);
                break;
            case 7:
                color = context.getResources().getColor(R.color.level_8);
                break;
            case 8:
                color = context.getResources().getColor(R.color.level_9);
                break;
            case 9:
                color = context.getResources().getColor(R.color.level_10);
                break;
            // Covers negatives and values of 10 or more, so every call returns a resolved resource
            // color rather than the initial 0.
            default:
                color = context.getResources().getColor(R.color.level_default);
                break;
        }
        return color;
    }
}
