/*
 * Holds a single timing constant in milliseconds, 2 * 1000 = 2000.
 */
package com.hikvision.ivms8720.common.constant;

public class ConfigConstant {
    /** 雷达图延迟刷新时间 */
    public final static int RADAR_DELAY_MILLI = 2 * 1000;
}
