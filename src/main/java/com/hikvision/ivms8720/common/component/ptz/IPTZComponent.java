package com.hikvision.ivms8720.common.component.ptz;

import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;

/**
 * PTZ and preset control for a camera through the MAG server, plus the last error code.
 */
public interface IPTZComponent {

	/**
	 * 启动或停止云台
	 *
	 * @return boolean
	 */
	public boolean ptzCtrlEZVIZ(LocalPCDevice device, String action, int PTZCmd, int speed);

	/**
	 * 提供对预置点的相关操作，包括：设置预置点，转到预置点，清除预置点
	 *
	 * @param PTZPresetCmd 命令码
	 * @return boolean
	 */
	public boolean ptzPresetCtrlEZVIZ(LocalPCDevice device, String action, int PTZPresetCmd, int presetIndex);

	/**
	 * 获取最后错误码
	 *
	 * @return 错误码
	 */
	public int getLastError();
}
