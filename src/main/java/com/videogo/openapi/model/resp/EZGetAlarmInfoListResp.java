/*
 * Parses the alarm-list response. paser first checks the result code through paserCode and returns
 * null if that check fails. Otherwise it reads the "alarmList" array and hands it to
 * optAlarmInfoList, which builds one EZAlarmInfo per array element in order. optAlarmInfoList is
 * public and static, so it can be used on an array taken from another response.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取告警列表 getAlarmInfoList 返回结果实体json串解析类
 */
public class EZGetAlarmInfoListResp extends BaseResponse {
	private static final String PRE_TIME = "preTime";
	private static final String DELAY_TIME = "delayTime";
	/**
	 * Uses the same "alarmName" key as ALARMNAME, so each alarm's name and device name get the
	 * same value.
	 */
	private static final String PRIVATE_ALARM_NAME = "alarmName";
	private static final String IS_CHECKED = "isChecked";
	public static final String ALARM_IS_ENCRYPT = "isEncrypt";
	public static final String COUNT = "count";
	public static final String ALARMLIST = "alarmList";
	public static final String ALARMPICURL = "alarmPicUrl";
	public static final String ALARMSTART = "alarmStart";
	public static final String ALARMTYPE = "alarmType";
	public static final String ALARMNAME = "alarmName";
	public static final String ALARMID = "alarmId";
	public static final String ALARM_CHANNEL_NO = "channelNo";
	private static final String DEVICESERIAL = "deviceSerial";

	@Override
	public Object paser(String result) throws BaseException, JSONException {
		if (paserCode(result)) {
			JSONObject json = new JSONObject(result);
			// optJSONArray yields null when the key is missing or not an array, and that null
			// becomes an empty list below.
			JSONArray listJson = json.optJSONArray(ALARMLIST);
			return optAlarmInfoList(listJson);
		}
		return null;
	}

	public static List<EZAlarmInfo> optAlarmInfoList(JSONArray listJson)
			throws JSONException {
		List<EZAlarmInfo> eZAlarmInfos = new ArrayList<EZAlarmInfo>();
		// A null array gives an empty list, never null.
		if (listJson == null) {
			return eZAlarmInfos;
		}
		for (int i = 0; i < listJson.length(); i++) {
			EZAlarmInfo info = new EZAlarmInfo();
			// getJSONObject throws JSONException if an element is not an object, which aborts the
			// whole list.
			JSONObject object = listJson.getJSONObject(i);
			// Missing string keys give "" from optString, and missing int keys give 0 from optInt.
			info.setAlarmId(object.optString(ALARMID));
			info.setAlarmName(object.optString(ALARMNAME));
			info.setAlarmType(object.optInt(ALARMTYPE, 0));
			info.setAlarmPicUrl(object.optString(ALARMPICURL));
			info.setAlarmStartTime(object.optString(ALARMSTART));
			info.setChannelNo(object.optInt(ALARM_CHANNEL_NO));
			// Only the value 1 counts as encrypted; 0, a missing key, or any other number gives
			// false.
			info.setAlarmIsEncyption(object.optInt(ALARM_IS_ENCRYPT) == 1);
			info.setIsRead(object.optInt(IS_CHECKED));
			info.setPreTime(object.optInt(PRE_TIME));
			info.setDelayTime(object.optInt(DELAY_TIME));
			info.setDeviceSerial(object.optString(DEVICESERIAL));
			info.setDeviceName(object.optString(PRIVATE_ALARM_NAME));
			// These two keys are read as literals rather than through the constants above.
			info.setCustomerType(object.optString("customerType"));
			info.setCustomerInfo(object.optString("customerInfo"));
			eZAlarmInfos.add(info);
		}
		return eZAlarmInfos;
	}
}
