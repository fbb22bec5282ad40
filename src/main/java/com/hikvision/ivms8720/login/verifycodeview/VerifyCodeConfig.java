/*
 * Fixed settings for the verification code view: line count, text size, dot count, background
 * colour, and the line colours read from an app resource array.
 */
package com.hikvision.ivms8720.login.verifycodeview;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

public class VerifyCodeConfig {
	/** 设置线条数量 */
	public static final int LINE_NUM = 4;

	/** 设置验证码文本长度大小 */
	public static int TEXT_LENGTH = 4;

	/** 设置验证码文本大小 */
	public static int TEXT_SIZE = 36;

	/** 设置验证码点数量 */
	public static final int POINT_NUM = 100;

	/** 背景颜色 */
	public static final int COLOR = 0xFF888888;

	/** 验证码中每条线条需要的颜色值的id数组 */
	private static int[] colorResIdArr = MyApplication.getInstance().getResources().getIntArray(R.array.verify_code_line_color_arr);

	/**
	 * Returns the shared array itself, so a write to it changes the colours for every later call.
	 */
	public static int[] getColorResIdArr() {
		return colorResIdArr;
	}
}
