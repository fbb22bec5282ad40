/*
 * Contract for recording to a file: a caller starts with a file path and header bytes, feeds data
 * through inputData, then stops, while the listener reports low storage and supplies a new path
 * when the current file grows too large.
 */
package com.hikvision.ivms8720.common.component.record;

public interface IRecordComponent {

	/** 录像异常监听接口 */
	public interface IRecordStatusListener {
		// 录像过程中，磁盘空间不足256M的回调
		public void onNoSapce();

		// 录像到达单次限制大小的回调,获取到新的文件路径。
		// 该回调必须是同步的，及SDK调用结束后，再切换这个录像文件。
		public String filePathOfSwitchingRecordForPlayComponent();
	}

	/**
	 * 设置错误监听
	 * */
	public void setRecordExceptionListener(IRecordStatusListener listener);

	/**
	 * 开始录像
	 * */
	public boolean startRecord(String curRecordFilePathStr, byte[] other,
			int len, String what);

	/**
	 * 停止录像
	 * */
	public boolean stopRecord();

	/**
	 * 录像数据回调
	 * */
	public boolean inputData(byte[] data, int len);

	/**
	 * 返回错误码
	 * */
	public int getLastError();

	/**
	 * 是否正在录像
	 * */
	public boolean isRecording();
}
