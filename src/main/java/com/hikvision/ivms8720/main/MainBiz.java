/*
 * Builds and sends the home screen's statistics requests for the logged-in session.
 * getOverviewInfo, getPersonFlow, getProspectInfo and getRate share one pattern: they validate the
 * arguments, take the session ID from Config, format the target time to the precision the type
 * asks for, and send the same parameter set to their own endpoint through AsyncHttpExecute,
 * leaving the response to the caller's NetCallBackJson. The two assessment methods send only the
 * session and parse the JSON themselves, reporting through HomeBizCallback as either success with
 * the parsed params or a failure state. All share one lazily created instance.
 */
package com.hikvision.ivms8720.main;

import android.app.Activity;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.main.bean.JsonMultipleAssessment;
import com.hikvision.ivms8720.main.bean.JsonSingleAssessment;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

public class MainBiz  {

	private final String TAG = getClass().getSimpleName();

	private MainBiz() {
	}

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile MainBiz instance = null;

	public static MainBiz getInstance() {
		if (instance == null) {
			synchronized (MainBiz.class) {
				if (instance == null) {
					instance = new MainBiz();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取概览数据
	 */
	public boolean getOverviewInfo(String resourceID, int type,
			Calendar targetTime, NetCallBackJson callback) {

		// Invalid input returns false without sending anything, and the callback is never called;
		// type must be in 1..4.
		if (TextUtils.isEmpty(resourceID) || type < 1 || type > 4
				|| targetTime == null || callback == null) {
			return false;
		}

		String sessionID = Config.getIns().getSessionID();
		// Without a session ID no request is made, so callers must log in first.
		if (StringUtil2.isBlank(sessionID)) {
			return false;
		}

		SimpleDateFormat sdf;
		// The type sets the precision of startTime: types 1 and 2 send year-month-day, type 3
		// drops the day, and type 4 sends the year only.
		switch (type) {
		case 1:
		case 2:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 3:
			sdf = new SimpleDateFormat("yyyy-MM");
			break;
		case 4:
			sdf = new SimpleDateFormat("yyyy");
			break;
		default:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		}
		String startTime = sdf.format(targetTime.getTime());

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("resourceID", resourceID);
		params.put("type", type);
		params.put("startTime", startTime);
		params.put("mimeType", "json");

		String url = String.format(Constants.URL.getOverviewInfo, Constants.URL.getCommon_url());

		Logger.info(TAG, "url--->" + url);

		// The call is asynchronous, so true only means the request was submitted; the result
		// arrives through callback.
		AsyncHttpExecute.getIns().execute(url, params, callback);
		return true;
	}

	/**
	 * 获取人流量及同比/环比
	 */
	public boolean getPersonFlow(String resourceID, int type,
			Calendar targetTime, NetCallBackJson callback) {
		// Same validation, formatting and parameters as getOverviewInfo; only the endpoint
		// differs.
		if (TextUtils.isEmpty(resourceID) || type < 1 || type > 4
				|| targetTime == null || callback == null) {
			return false;
		}

		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return false;
		}

		SimpleDateFormat sdf;
		switch (type) {
		case 1:
		case 2:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 3:
			sdf = new SimpleDateFormat("yyyy-MM");
			break;
		case 4:
			sdf = new SimpleDateFormat("yyyy");
			break;
		default:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		}
		String startTime = sdf.format(targetTime.getTime());

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("resourceID", resourceID);
		params.put("type", type);
		params.put("startTime", startTime);
		params.put("mimeType", "json");

		String url = String.format(Constants.URL.getFlowChart, Constants.URL.getCommon_url());

		Logger.info(TAG, "url--->" + url);

		AsyncHttpExecute.getIns().execute(url, params, callback);
		return true;
	}

	/**
	 * 获取意向的顾客
	 */
	public boolean getProspectInfo(String resourceID, int type,
			Calendar targetTime, NetCallBackJson callback) {

		// Same validation, formatting and parameters as getOverviewInfo; only the endpoint
		// differs.
		if (TextUtils.isEmpty(resourceID) || type < 1 || type > 4
				|| targetTime == null || callback == null) {
			return false;
		}

		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return false;
		}

		SimpleDateFormat sdf;
		switch (type) {
		case 1:
		case 2:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 3:
			sdf = new SimpleDateFormat("yyyy-MM");
			break;
		case 4:
			sdf = new SimpleDateFormat("yyyy");
			break;
		default:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		}
		String startTime = sdf.format(targetTime.getTime());

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("resourceID", resourceID);
		params.put("type", type);
		params.put("startTime", startTime);
		params.put("mimeType", "json");

		String url = String.format(Constants.URL.getProspectInfo, Constants.URL.getCommon_url());

		Logger.info(TAG, "url--->" + url);

		AsyncHttpExecute.getIns().execute(url, params, callback);
		return true;
	}

	/**
	 * 获取人流量同比/环比
	 */
	public boolean getRate(String resourceID, int type, Calendar targetTime,
			NetCallBackJson callback) {
		// Same validation, formatting and parameters as getOverviewInfo; only the endpoint
		// differs.
		if (TextUtils.isEmpty(resourceID) || type < 1 || type > 4
				|| targetTime == null || callback == null) {
			return false;
		}

		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return false;
		}

		SimpleDateFormat sdf;
		switch (type) {
		case 1:
		case 2:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 3:
			sdf = new SimpleDateFormat("yyyy-MM");
			break;
		case 4:
			sdf = new SimpleDateFormat("yyyy");
			break;
		default:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			break;
		}
		String startTime = sdf.format(targetTime.getTime());

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("resourceID", resourceID);
		params.put("type", type);
		params.put("startTime", startTime);
		params.put("mimeType", "json");

		String url = String.format(Constants.URL.getFlowYoyMomInfo, Constants.URL.getCommon_url());

		Logger.info(TAG, "url--->" + url);

		AsyncHttpExecute.getIns().execute(url, params, callback);
		return true;
	}

	// ================================ 门店评估 ================================ //

	public interface HomeBizCallback {
		/**
		 * Receives a NetCallbackState on failure, or on success the parsed params object, whose
		 * type depends on which assessment method was called.
		 */
		void onFailure(CommonConstant.NetCallbackState state);

		void onSuccess(Object object);
	}

	/**
	 * 多门店评估：获取区域内的评估结果
	 */
	public void getMultipleStoresAssessment(Activity activity, final HomeBizCallback callback) {
		// With a blank session the method returns silently and the callback is never invoked, so
		// callers waiting on it get no answer.
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("mimeType", "json");

		String url = String.format(Constants.URL.getLastMultipleAssessment,
				Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);

		// The base class handlers are called first, then the outcome is mapped to a
		// HomeBizCallback result; a transport failure is reported as NET_FAILURE.
		AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, false) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);

				// 尝试解析 Json
				try {
					Gson gson = new Gson();
					JsonMultipleAssessment json = gson.fromJson(responseString,
							JsonMultipleAssessment.class);
					// A status other than 200 in the JSON body counts as a network failure; a body
					// without any level entries counts as empty data.
					if (json.getStatus() != 200) {
						callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
					} else if (json.getParams() == null
							|| json.getParams().getLevel() == null
							|| json.getParams().getLevel().isEmpty()) {
						callback.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
					} else {
						JsonMultipleAssessment.ParamsEntity data = json
								.getParams();
						callback.onSuccess(data);
					}
				} catch (Exception e) {
					// Any exception while parsing or reading the body, including a null result for
					// an empty response, is reported as DATA_PARSE_ERROR.
					callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
				}
			}
		});
	}

	/**
	 * 单门店评估：获取区域内的评估结果
	 */
	public void getSingleStoreAssessment(Activity activity, final HomeBizCallback callback) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("mimeType", "json");

		String url = String.format(Constants.URL.getLastSingleAssessment,
				Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);

		// Same flow as the multiple-store request, but the params themselves must be non-empty and
		// are passed directly to onSuccess.
		AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, false) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);

				// 尝试解析 Json
				try {
					Gson gson = new Gson();
					JsonSingleAssessment json = gson.fromJson(responseString,
							JsonSingleAssessment.class);
					if (json.getStatus() != 200) {
						callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
					} else if (json.getParams() == null
							|| json.getParams().isEmpty()) {
						callback.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
					} else {
						callback.onSuccess(json.getParams());
					}
				} catch (Exception e) {
					callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
				}
			}
		});
	}

}
