/*
 * Holds integer subsystem codes compared against Model.getSubSystemCode(), numeric platform ids,
 * and string codes for chain sub-features.
 */
package com.hikvision.ivms8720.msgcentre;

/**
 * The MODEL_ integer values are the case labels that ModelAccessController and MessageListActivity
 * switch on when keeping or naming message tabs; each one is distinct.
 */
public class ModelAccessConstant {

	/*--------------------模块具体介绍--------------------*/
	public static final int MODEL_CHAIN = 0x5;// 连锁专业店管理
	public static final int MODEL_PARK = 0x6;// 停车场联网管理
	public static final int MODEL_VISITOR = 0x3;// 可视对讲
	public static final int MODEL_ELEVATOR = 0x4;// 电梯管理
	public static final int MODEL_DOOR = 0x2;// 出入口管理
	public static final int MODEL_VIDEO = 0x1;// 视频监控
	public static final int MODEL_ALARM = 0x7;// 报警
	public static final int MODEL_PATROL = 0x8;
	public static final int MODEL_VIS = 0x9;// 可视云平台应用
	/*--------------------模块具体介绍--------------------*/

	/*--------------------平台id--------------------*/
	public static final int PLATFORM_8700 = 8700;// 连锁一体化版本
	public static final int PLATFORM_8710 = 8710;// 连锁简洁版本
	public static final int PLATFORM_8730 = 8730;// 可视化云平台终端
	public static final int PLATFORM_8720 = 8720;// 云落地

	/*--------------------平台id--------------------*/

	public static final String MODEL_CHAIN_STORE = "1";// 巡查
	public static final String MODEL_CHAIN_FLOW = "2";// 人流
	public static final String MODEL_CHAIN_OFFLINE = "3";// 门店离线

	/**
	 * Equal to MODEL_CHAIN_STORE, so these two cannot be told apart by value alone.
	 */
	public static final String MODEL_CAR_SEARCH = "1";
}
