/*
 * Holds pan-tilt-zoom command codes as public int constants and two action-phase strings. The
 * codes are plain ints that other classes pass around: VerticalPTZManager sends CUSTOM_CMD_UP,
 * DOWN, LEFT and RIGHT to performPTZOnTouch and to its action listener.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

/**
 * ptz云台指令
 */
public class PtzCmd {

    //自定义指令
    public static final int CUSTOM_CMD_CLE_PRESET = 9;//删除
    /**
     * The codes are not contiguous (10, 17, 19, 20 and 30 to 36 have no constant here), so they
     * cannot be used as a dense array index.
     */
    public static final int CUSTOM_CMD_SET_PRESET = 8;//设置预置点
    public static final int CUSTOM_CMD_ZOOM_IN = 11;//扩大
    public static final int CUSTOM_CMD_ZOOM_OUT = 12;//缩小
    public static final int CUSTOM_CMD_FOCUS_NEAR = 13;//焦点前移
    public static final int CUSTOM_CMD_FOCUS_FAR = 14;//焦点远移
    public static final int CUSTOM_CMD_IRIS_UP = 15;//放大光圈
    public static final int CUSTOM_CMD_IRIS_DOWN = 16;//缩小光圈
    public static final int CUSTOM_CMD_HEATER_POWER = 18;//加热器
    public static final int CUSTOM_CMD_UP = 21; // 上
    public static final int CUSTOM_CMD_LEFT = 23;// 左
    public static final int CUSTOM_CMD_RIGHT = 24;// 右
    /**
     * DOWN is 22, but LEFT and RIGHT are 23 and 24, so declaration order does not follow numeric
     * order.
     */
    public static final int CUSTOM_CMD_DOWN = 22; // 下
    public static final int CUSTOM_CMD_UP_LEFT = 25; // 左上
    public static final int CUSTOM_CMD_UP_RIGHT = 26; // 右上
    public static final int CUSTOM_CMD_DOWN_LEFT = 27; // 左下
    public static final int CUSTOM_CMD_DOWN_RIGHT = 28; // 右下
    public static final int CUSTOM_CMD_AUTO = 29; // 自动
    public static final int CUSTOM_CMD_AUTO_START = 37; // 转动命令
    public static final int CUSTOM_CMD_AUTO_STOP = 38; // 停止动作
    public static final int CUSTOM_CMD_GOTO_PRESET = 39; // 转到预置点

    // 指令分类
    public static final String ACTION_START = "START";// 指令开始
    public static final String ACTION_STOP = "STOP";// 指令结束
}
