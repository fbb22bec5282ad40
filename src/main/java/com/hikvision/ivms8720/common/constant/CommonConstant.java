/*
 * Holds app-wide constants: network result states, move directions, request codes, date and region
 * levels, and file size units whose text form is the unit symbol.
 */
package com.hikvision.ivms8720.common.constant;

/**
 * 公用常量,如网络回调状态(数据解析,网络连接,网络超时...)
 */
public class CommonConstant {

	/**
	 * 退出程序时间间隔
	 */
	public static final long EXIT_TIME = 2000;

	/**
	 * 网络请求回调状态
	 * 
	 */
	public enum NetCallbackState {
		/** 网络回调连接失败 **/
		NET_FAILURE,
		/** 网络连接成功 **/
		NET_SUCCESS,
		/** 网络连接成功，但解析数据出错 **/
		DATA_PARSE_ERROR,
		/** 网络连接成功，没有数据 **/
		DATA_EMPTY,

	}

	/**
	 * 移动方向
	 * 
	 */
	public enum DIRECTION {
		/** 上 */
		UP,
		/** 下 */
		DOWN
	}

	public final static int REQUEST_CODE_AREA = 1;
	public final static int REQUEST_CODE_STORE = 2;

	/** 日期单位 */
	public enum DATE_TYPE {
		DAY, WEEK, MONTH, YEAR,
	}

	/** 区域级别 */
	public enum REGION {
		NATION, PROVINCE, CITY, STORE, CENTER
	}

	/** 文件大小的单位枚举 */
	public enum FILE_SIZE_TYPE {
		B, KB, MB, GB;

		/**
		 * Returns the same text as name() for each unit; the empty fallback is never returned
		 * because all four constants are matched.
		 */
		@Override
		public String toString() {
			String strName = "";
			if (this == B) {
				strName = "B";
			}
			if (this == KB) {
				strName = "KB";
			}
			if (this == MB) {
				strName = "MB";
			}
			if (this == GB) {
				strName = "GB";
			}
			return strName;

		}
	}

}
