/*
 * Builds and sends two statistics requests, store history and stores by level, through
 * AsyncHttpExecute, and delivers results to the caller's NetCallBackJson. Each request carries the
 * session id from Config and asks for JSON.
 */
package com.hikvision.ivms8720.visit.statistics;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

/**
 * 多点,单点分析
 *
 */
public class StatisticsBiz {

	private static final String TAG = StatisticsBiz.class.getSimpleName();
	private static StatisticsBiz mInstance = null;

	/**
	 * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized StatisticsBiz getInstance() {
		if (mInstance == null) {
			mInstance = new StatisticsBiz();
		}

		return mInstance;
	}
	/**
	 * 根据storeid获取门店历史记录
	 * 
	 * @param storeID
	 * @param callBack
	 */
	public void getStoreHistory(String storeID, NetCallBackJson callBack) {
		// Invalid arguments are only logged, and the callback is never invoked.
		if (TextUtils.isEmpty(storeID) || null == callBack) {
			Logger.debug(TAG, "getStoreHistory: 参数错误");
			return;
		}

		Config config = Config.getIns();
		// String.format fills the endpoint template with the common base URL.
		String url = String.format(Constants.URL.getLastAssessmentsByStoreId, Constants.URL.getCommon_url());

		RequestParams params = new RequestParams();
		params.put("sessionID", config.getSessionID());
		params.put("mimeType", "json");
		params.put("storeID", storeID);
		AsyncHttpExecute.getIns().execute(url, params, callBack);
	}

	
	/**
	 * 根据级别名称，获取门店
	 * 
	 * @param levelName 级别名称
	 * @param curPage 当前页码
	 * @param callBack
	 */
	public void getStoresByLevel(String levelName, int curPage, NetCallBackJson callBack) {
		// Pages start at 1, so a page of 0 or less is rejected, as is an empty level name.
		if (TextUtils.isEmpty(levelName) || curPage <= 0 || null == callBack) {
			Logger.debug(TAG, "getStoresByLevel: 参数错误");
			return;
		}

		Config config = Config.getIns();
		String url = String.format(Constants.URL.getAssessmentListByLevelName, Constants.URL.getCommon_url());

		RequestParams params = new RequestParams();
		params.put("sessionID", config.getSessionID());
		params.put("mimeType", "json");
		params.put("curPage", curPage);
		// Page size comes from Constants.PAGENUM.
		params.put("numPerPage", Constants.PAGENUM);
		params.put("levelName", levelName);
		AsyncHttpExecute.getIns().execute(url, params, callBack);
	}

}
