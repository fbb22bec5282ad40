/*
 * Collects string keys for passing query conditions and result lists between screens, plus integer
 * request and result codes. A key only matches when sender and receiver use the same constant,
 * because the string value, not the field name, is compared.
 */
package com.hikvision.ivms8720.common.constant;

public class IntentConstant {
	/**
	 * These values equal their field names; matching is case sensitive, so a receiver must use the
	 * same constant rather than a retyped string.
	 */
	public final static String ASSESSMENT_DETAIL_URL = "ASSESSMENT_DETAIL_URL";
	public final static String ASSESSMENT_DETAIL_NAME = "ASSESSMENT_DETAIL_NAME";
	public final static String ASSESSMENT_DETAIL_COMMENT = "ASSESSMENT_DETAIL_COMMENT";
	/**
	 * The value "region_resource_id" differs from the field name, so a search for "region_id" will
	 * not find it.
	 */
	public final static String REGION_ID = "region_resource_id";

	/**
	 * 人流分布--查询条件的常量
	 */
	public final static String AREA_NAME = "area_name";
	public final static String DATA_TYPE = "data_type";
	public final static String STORE_ID = "store_id";
	public final static String STORE_NAME = "store_name";
	/**
	 * MAN_NUM through PERIOD carry the parts of one query result; each value is the lowercase form
	 * of its field name.
	 */
	public final static String RESULT_ID = "result_id";
	public final static String MAN_NUM = "man_num";
	public final static String WOMAN_NUM = "woman_num";
	public final static String AGE_NUMS = "age_nums";
	public final static String AGE_LEVELS = "age_levels";
	public final static String PERIOD = "period";
	/**
	 * 各区域平均进入人数
	 */
	public final static String FLAG_RANDOM_VISIT = "flag_random_visit";
	public final static String CLICK_ALL_STORE = "click_all_store";
	public final static String NAME = "name";

	/** 附近抓拍 */
	public final static String PICTURE_PATH = "picture_path";
	/**
	 * 是否从语音播报过来
	 */
	public final static String SOUND_SELECT_STORE = "sound_select_store";
	/**
	 * 人流统计区域排名
	 */
	/** 区域列表 */
	public final static String LEVEL_LIST = "level_list";
	/** 进入总数列表 */
	public final static String PERSON_LIST = "person_list";
	/** 日期的list */
	public final static String TIME_LIST = "time_list";
	/** list的单位 */
	public final static String UNIT_BASE = "unit_num";

	/**
	 * 交易分析――各区域数据列表
	 */
	public final static String LEVEL_COUNT_LIST = "level_count_list";

	/**
	 * 交易分析――时间轴
	 */
	public final static String XAXIS_VALUES = "XAXIS_VALUES";

	/**
	 * 交易分析。交易金额
	 */
	public final static String MONEY_LIST = "money_list";
	/**
	 * 交易分析。交易量
	 */
	public final static String QUATITY_LIST = "quatity_list";
	/**
	 * 交易分析。交易客单价
	 */
	public final static String BAGRATE_LIST = "bag_rate_list";
	/**
	 * 交易分析
	 */
	public final static String NUMBER_LIST = "number_list";
	/**
	 * 交易分析
	 */
	public final static String PROPORTION_LIST = "proportion_list";

	/**
	 * 门店排名
	 */
	public final static String SELECT_STORE = "select_store";
	/**
	 * 请求码
	 */
	public interface ActivityRequestCode {
		/**
		 * Request codes run from 1 to 5 and are kept apart from ActivityResultCode; this int
		 * SELECT_STORE is separate from the string key SELECT_STORE declared above.
		 */
		int SELECT_STORE = 1;// 门店排名
		int SELECT_STORE_FROM_NATION = 2;// 门店排名:全国
		int SELECT_STORE_FROM_PROVINCE = 3;// 门店排名:省
		int SELECT_STORE_FROM_CITY = 4;// 门店排名:市
		int SOUND_SELECT_STORE = 5;// 语音轨迹
	}

	/**
	 * 返回码
	 */
	public interface ActivityResultCode {
		/**
		 * This result code shares its name with request code 5 but has the value 3, so compare it
		 * only against result codes.
		 */
		int SOUND_SELECT_STORE = 3;// 语音轨迹
	}

	/**
	 * 离开时间list
	 */
	public final static String FLOW_LEFT = "FLOW_LEFT";
	/**
	 * 客流量list
	 */
	public final static String FLOW_IN = "FLOW_IN";
	/**
	 * 回头客数list
	 */
	public final static String FLOW_OUT = "FLOW_OUT";
	/**
	 * 设备信息
	 */
	public final static String DEVICE = "DEVICE";
	/**
	 * 设备信息列表
	 */
	public final static String DEVICE_LIST = "DEVICE_LIST";
	/** 返回设备编号 */
	public final static String RESOURCE_ID = "ext_resourceId";
	/** 返回设备名称 */
	public final static String RESOURCE_ID_STR = "ext_resourceId_str";

	/** 返回子区域节点信息 */
	public final static String SUB_RESOURCE_NODE_BEANR = "SubResourceNodeBean";

	/** 天气 */
	public final static String WEATHER_LIST = "WEATHER_LIST";
	public final static String REGION_NAME = "region_name";
	public final static String REGION_TYPE = "region_type";
	/** 日期选择页面 */
	public final static String TARGET_ACTIVITY = "target_activity";
	/** 各区域实时进出人数统计比率 */
	public final static String RATE_LIST = "RATE_LIST";
}
