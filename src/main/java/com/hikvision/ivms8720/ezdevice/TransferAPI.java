/*
 * Builds an add-device request and sends it as JSON through EzvizAPI.transferAPI, then turns the
 * JSON reply into a Result. The request carries the current access token, the device serial and
 * the validate code. paserCode reads the nested "result" object and marks success only when its
 * code equals SUSCCEED (200).
 */
package com.hikvision.ivms8720.ezdevice;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.ReflectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferAPI {

	public static final String TAG = TransferAPI.class.getSimpleName();
	public static final int SUSCCEED = 200;
	public static final String RESULT = "result";
	public static final String CODE = "code";
	public static final String MSG = "msg";

	/**
	 * Outcome of one transfer call; paserCode derives isSucceed from code, so the two always agree
	 * for values it builds.
	 */
	public static class Result {
		private int code;
		private boolean mIsSucceed = false;
		private String msg = "";

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public boolean isSucceed() {
			return mIsSucceed;
		}

		public void setSucceed(boolean isSucceed) {
			this.mIsSucceed = isSucceed;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	/**
	 * Expects a top-level object with a "result" member, and getJSONObject throws JSONException if
	 * that member is absent. A missing code falls back to 10000, so success stays false. A missing
	 * msg becomes, for example, "Resp Error:10000".
	 */
	private static Result paserCode(String result) throws BaseException,
			JSONException {
		Result retval = new Result();
		JSONObject jo = new JSONObject(result);
		jo = jo.getJSONObject(RESULT);
		int code = jo.optInt(CODE, 10000);
		String msg = jo.optString(MSG, "Resp Error:" + code);
		retval.setCode(code);
		retval.setSucceed(code == SUSCCEED);
		retval.setMsg(msg);
		return retval;
	}

	public static Result addDevice(String deviceSerial, String validateCode)
			throws BaseException, JSONException {
		AddDeviceReq addData = new AddDeviceReq();
		addData.params.accessToken = EzvizAPI.getInstance().getAccessToken();
		addData.params.deviceSerial = deviceSerial;
		addData.params.validateCode = validateCode;
		JSONObject jo = ReflectionUtils.convObjectToJSON(addData);
		String result = EzvizAPI.getInstance().transferAPI(jo.toString());
		if (result != null) {
			return paserCode(result);
		}
		// A null reply from transferAPI yields null rather than a failed Result, so callers must
		// check for null before calling isSucceed.
		return null;
	}

}
