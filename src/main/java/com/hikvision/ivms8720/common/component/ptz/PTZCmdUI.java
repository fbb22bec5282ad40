/*
 * Integer PTZ command codes. When one is passed to PTZComponent as the command, it is sent
 * unchanged as IPtzCommand, and codes 8, 9 and 39 (set, clear and go to preset) are among those
 * for which the preset call sends the given index instead of 0.
 */
package com.hikvision.ivms8720.common.component.ptz;

public class PTZCmdUI {
	
	public static final int CUSTOM_CMD_SET_PRESET = 8;
	public static final int CUSTOM_CMD_CLE_PRESET = 9;
	public static final int CUSTOM_CMD_ZOOM_IN = 11;
	public static final int CUSTOM_CMD_ZOOM_OUT = 12;
	public static final int CUSTOM_CMD_FOCUS_NEAR = 13;
	public static final int CUSTOM_CMD_FOCUS_FAR = 14;
	public static final int CUSTOM_CMD_IRIS_UP = 15;
	public static final int CUSTOM_CMD_IRIS_DOWN = 16;
	/** 加热除雾------------"支持在全景球机上打开加热功能"*/
	public static final int CUSTOM_CMD_HEATER_POWER = 18;
	
	//tilt
	public static final int CUSTOM_CMD_DOWN_LEFT = 27;//向下向左运动
	public static final int CUSTOM_CMD_DOWN_RIGHT = 28;//向下向右运动
	public static final int CUSTOM_CMD_UP = 21;//向上运动
	public static final int CUSTOM_CMD_DOWN = 22;//向下运动
	public static final int CUSTOM_CMD_LEFT = 23;//向左运动
	public static final int CUSTOM_CMD_RIGHT = 24;//向右运动
	public static final int CUSTOM_CMD_UP_LEFT = 25;//向上向左运动
	public static final int CUSTOM_CMD_UP_RIGHT = 26;//向上向右运动
	//sys
	public static final int CUSTOM_CMD_AUTO_TURN = 29;//开启/关闭自动转动
	/**
	 * 转到预置点
	 */
	public static final int CUSTOM_CMD_GOTO_PRESET = 39;
	
	/**
	 * Has the same value, 29, as CUSTOM_CMD_AUTO_TURN, so both names select the same command.
	 */
	public final static int CUSTOM_CMD_AUTO = 29;
}
