/*
 * Holds string command names and action words for camera PTZ control. In PTZComponent only the
 * action text has an effect: an action equal to "START", the value of ACTION_START, is sent as
 * IAction 0, and any other action, such as "STOP", is sent as 1.
 */
package com.hikvision.ivms8720.common.component.ptz;

public class PTZCmdEZVIZ {
	
	/** 调节视频窗口光亮 */
	public static final String CMD_LIGHT = "LIGHT";

	public static final String CMD_WIPER = "WIPER";
	public static final String CMD_AUTO = "AUTO";
	public static final String CMD_UP = "UP";
	public static final String CMD_DOWN = "DOWN";
	public static final String CMD_LEFT = "LEFT";
	public static final String CMD_RIGHT = "RIGHT";
	public static final String CMD_UPLEFT = "UPLEFT";
	public static final String CMD_UPRIGHT = "UPRIGHT";
	public static final String CMD_DOWNLEFT = "DOWNLEFT";
	public static final String CMD_DOWNRIGHT = "DOWNRIGHT";
	public static final String CMD_ZOOMIN = "ZOOMIN";
	public static final String CMD_ZOOMOUT = "ZOOMOUT";
	public static final String CMD_FOCUSNEAR = "FOCUSNER";
	public static final String CMD_FOUCEFAR = "FOCUSFAR";
	/**
	 * The preset commands work with a preset index, while the action words below start or stop a
	 * command.
	 */
	public static final String CMD_SET_PRESET = "SET_PRESET";
	public static final String CMD_CLE_PRESET = "CLE_PRESET";
	public static final String CMD_IRISSTARTUP = "IRISSTARTUP";
	public static final String CMD_IRISSTOPDOWN = "IRISSTOPDOWN";
	/**
	 * 转到预置点
	 */
	public static final String CMD_GOTO_PRESET = "GOTO_PRESET";
	/**
	 * 启动
	 */
	public static final String ACTION_START = "START";
	/**
	 * 停止
	 */
	public static final String ACTION_END = "STOP";
}
