/*
 * Sends pan-tilt-zoom and preset commands for a camera to the MAG server of the current login
 * session over HTTP. Both control methods read the login data and the MAG server from TempData,
 * and return false if either is missing or the device is null. They then build the PTZ URL from
 * the MAG address and HTTP port and dispatch the request with a handler that only logs the reply.
 * They return true once the request has been handed off, whatever the server answers, and neither
 * sets the error code that getLastError reports.
 */
package com.hikvision.ivms8720.common.component.ptz;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.SyncHttpExecute;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.login.bean.LoginData;
import com.hikvision.ivms8720.login.bean.MAGServer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * PTZ组件
 */
public class PTZComponent implements IPTZComponent {

	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Starts at 0 and no method here assigns it, so getLastError always returns 0.
	 */
	private int mLastErrorCode = 0;

	@Override
	public boolean ptzCtrlEZVIZ(LocalPCDevice mDeviceInfo, String isStart, int PTZCmd,
			int speed) {
		LoginData data = TempData.getIns().getLoginData();
		if (null == data || null == mDeviceInfo) {
			return false;
		}
		// The URL needs both the login data and its MAG server; if either is missing the call ends
		// with false before any request is built.
		MAGServer mMAGServer = data.getMAGServer();
		if (null == mMAGServer) {
			return false;
		}
		StringBuffer string = new StringBuffer();
		String url;
		string.append("<PTZControl>");
		string.append("<SessionId>").append(data.getSessionID()).append("</SessionId>");
		string.append("<SzCamIndexCode>").append(mDeviceInfo.getCamearID()).append("</SzCamIndexCode>");
		string.append("<IPtzCommand>").append(PTZCmd).append("</IPtzCommand>");
		// An action of exactly "START" maps to IAction 0 and anything else to 1; a null action
		// throws NullPointerException here.
		if (isStart.equals("START")) {
			string.append("<IAction>").append(0).append("</IAction>");
		} else {
			string.append("<IAction>").append(1).append("</IAction>");
		}
		if (PTZCmd != 9 && PTZCmd != 39 && PTZCmd != 38) {
			string.append("<IIndex>").append(0).append("</IIndex>");
		}
		string.append("<ISpeed>").append(4).append("</ISpeed>");
		string.append("<IPriority>").append(17).append("</IPriority>");
		string.append("<IUserId>").append(17).append("</IUserId>");
		string.append("<IMatrixCameraId>").append(17).append("</IMatrixCameraId>");
		string.append("<IMonitorId>").append(17).append("</IMonitorId>");
		string.append("<ILockTime>").append(17).append("</ILockTime>");
		string.append("<IPtzCruisePoint>").append(17).append("</IPtzCruisePoint>");
		string.append("<IPtzCruiseInput>").append(17).append("</IPtzCruiseInput>");
		string.append("<Param1>").append(17).append("</Param1>");
		string.append("<Param2>").append(17).append("</Param2>");
		string.append("<Param3>").append(17).append("</Param3>");
		string.append("<Param4>").append(17).append("</Param4>");
		string.append("</PTZControl>");
		// PTZUrl is a format string that takes the MAG address first and the HTTP port second.
		url = String.format(Constants.URL.PTZUrl, mMAGServer.getMAGAddr(),
				mMAGServer.getMAGHttpSerPort());
		// the request body carries the session id, so only the url is logged
		Logger.info(TAG, "url---->" + url);
		
		RequestParams param = new RequestParams();
		param.put("SessionId", data.getSessionID());
		param.put("SzCamIndexCode", mDeviceInfo.getCamearID());
		param.put("IPtzCommand", PTZCmd);
		if (isStart.equals("START")) {
			param.put("IAction", 0);
		} else {
			param.put("IAction", 1);
		}
		// The same rule as for the XML above applies: commands 9, 38 and 39 get no IIndex entry,
		// and any other command, such as 21, gets IIndex 0.
		if (PTZCmd != 9 && PTZCmd != 39 && PTZCmd != 38) {
			param.put("IIndex", 0);
		}
		param.put("ISpeed", 4);
		param.put("IPriority", 17);
		param.put("IUserId", 17);
		param.put("IMatrixCameraId", 17);
		param.put("IMonitorId", 17);
		param.put("IPtzCruisePoint", 17);
		param.put("IMatrixCameraId", 17);
		param.put("ILockTime", 17);
		param.put("IPtzCruiseInput", 17);
		param.put("Param1", 17);
		param.put("Param2", 17);
		param.put("Param3", 17);
		param.put("Param4", 17);

		// The command fields are nested under the key "param" next to method "ptz", so the request
		// carries a two-level parameter set.
		RequestParams paramReq = new RequestParams();
		paramReq.put("method", "ptz");
		paramReq.put("param", param);

		// The request runs through SyncHttpExecute. The handler only logs the text of a success or
		// a failure, so the outcome never reaches the return value.
		SyncHttpExecute.getIns().execute(url, paramReq, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String resu,
					Throwable throwable) {
				Logger.info(TAG, "onFailure response--->" + resu);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Logger.info(TAG, "onSuccess response--->" + response);
			}
		});

		return true;
	}

	@Override
	public boolean ptzPresetCtrlEZVIZ(LocalPCDevice mDeviceInfo, String isStart,
			int PTZPresetCmd, int index) {
		LoginData data = TempData.getIns().getLoginData();
		if (null == data || null == mDeviceInfo) {
			return false;
		}
		MAGServer mMAGServer = data.getMAGServer();
		if (null == mMAGServer) {
			return false;
		}

		StringBuffer string = new StringBuffer();
		String url;
		string.append("<PTZControl>");
		string.append("<SessionId>").append(data.getSessionID()).append("</SessionId>");
		string.append("<SzCamIndexCode>").append(mDeviceInfo.getCamearID()).append("</SzCamIndexCode>");
		string.append("<IPtzCommand>").append(PTZPresetCmd).append("</IPtzCommand>");
		if (isStart.equals("START")) {
			string.append("<IAction>").append(0).append("</IAction>");
		} else {
			string.append("<IAction>").append(1).append("</IAction>");
		}
		// Preset commands 8, 9, 38 and 39 carry the caller's index and all others carry 0: setting
		// preset 8 with index 3 writes <IIndex>3</IIndex>, while command 21 writes
		// <IIndex>0</IIndex>.
		if (PTZPresetCmd != 9 && PTZPresetCmd != 8 && PTZPresetCmd != 39 && PTZPresetCmd != 38) {
			string.append("<IIndex>").append(0).append("</IIndex>");
		} else {
			string.append("<IIndex>").append(index).append("</IIndex>");
		}
		string.append("<ISpeed>").append(4).append("</ISpeed>");
		string.append("<IPriority>").append(17).append("</IPriority>");
		string.append("<IUserId>").append(17).append("</IUserId>");
		string.append("<IMatrixCameraId>").append(17).append("</IMatrixCameraId>");
		string.append("<IMonitorId>").append(17).append("</IMonitorId>");
		string.append("<ILockTime>").append(17).append("</ILockTime>");
		string.append("<IPtzCruisePoint>").append(17).append("</IPtzCruisePoint>");
		string.append("<IPtzCruiseInput>").append(17).append("</IPtzCruiseInput>");
		string.append("<Param1>").append(17).append("</Param1>");
		string.append("<Param2>").append(17).append("</Param2>");
		string.append("<Param3>").append(17).append("</Param3>");
		string.append("<Param4>").append(17).append("</Param4>");
		string.append("</PTZControl>");
		url = String.format(Constants.URL.PTZUrl, mMAGServer.getMAGAddr(),
				mMAGServer.getMAGHttpSerPort());
		// the request body carries the session id, so only the url is logged
		Logger.info(TAG, "url---->" + url);

		// Unlike ptzCtrlEZVIZ, this call hands the XML text built above to AsyncHttpExecute,
		// together with the application context and a new SyncHttpClient.
		AsyncHttpExecute.getIns().execute(MyApplication.getInstance().getApplicationContext(), url, 1, string.toString(), 
				new AsyncHttpResponseHandler() {

					// Failures are dropped without logging.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						String response;
						// The reply bytes are decoded as UTF-8 only so they can be logged; a
						// decoding error is printed and otherwise ignored.
						try {
							response = new String(bytes, "utf-8");
							Logger.info(TAG, "onSuccess response--->" + response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new SyncHttpClient());

		return true;
	}

	@Override
	public int getLastError() {
		return mLastErrorCode;
	}

}
