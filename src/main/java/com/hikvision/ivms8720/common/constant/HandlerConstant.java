package com.hikvision.ivms8720.common.constant;

/**
 * Handler类型常量
 * 
 */
public class HandlerConstant {
	/** 关闭等待框 */
	public final static int CloseRefresh = 1;
	/**
	 * 自动登录失败
	 */
	public static final int AUTO_LOGIN_FAILURE = 2;
	/**
	 * 自动登录成功
	 */
	public static final int AUTO_LOGIN_SUCCESS = 3;
}
