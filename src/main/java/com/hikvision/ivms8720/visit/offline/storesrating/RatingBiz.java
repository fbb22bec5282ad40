/*
 * Builds the network requests of the store rating screens: rating items, common phrases, image
 * upload, and plan and temporary assessment submission. Each call reads the session ID from
 * Config, adds it and a json MIME type to RequestParams, and runs the request through
 * AsyncHttpExecute with the caller's handler. Calls with invalid arguments log and return without
 * invoking the handler. Image upload compresses the files on a new thread before sending.
 */
package com.hikvision.ivms8720.visit.offline.storesrating;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.ImageUtil;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingChild;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingParent;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatingBiz {
	private static final String TAG = RatingBiz.class.getSimpleName();
	private static RatingBiz mInstance = null;
	
	private static final String SESSION_ID = "sessionID";
	private static final String MIME_YTPE = "mimeType";

	/**
	 * Lazily creates the single shared instance. synchronized makes concurrent first calls return
	 * the same object.
	 */
	public static synchronized RatingBiz getInstance() {
		if (mInstance == null) {
			mInstance = new RatingBiz();
		}
		return mInstance;
	}
	
	/**
	 * 获取评分标准列表
	 * @param tH
	 */
	public void getRatingItem(TextHttpResponseHandler tH){
		if(tH == null){
			Logger.error(TAG, "RatingBiz==>>getRatingItem()参数错误");
			return;
		}

		Config config = Config.getIns();

		String url = String.format(Constants.URL.getAssessmentItems, Constants.URL.getCommon_url());
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put(SESSION_ID, config.getSessionID());
		mRequestParams.put(MIME_YTPE, "json");
		
		AsyncHttpExecute.getIns().execute(url, mRequestParams, tH);
	}

	public void uploadBitmapsNew(List<String> paths, final NetCallBackJson tH) {
		Logger.debug(TAG, "uploadBitmaps==》》进来了");

		// An empty path list returns at once, and the handler is never called.
		if ( paths.isEmpty()) {
			Logger.error(TAG, "uploadBitmaps==》》上传的图片请求参数为空");
			return;
		}

		// The paths are copied before the worker thread starts, so the caller can change its own
		// list afterwards without affecting the upload.
		final List<String> pathList = new ArrayList<>(paths);

		new Thread() {
			public void run() {
				try {
					Constants.VERSION = Config.getIns().getVersionNumber();
					// The whole upload depends on the version number from Config. When it is
					// empty, no request is sent and the handler is not called.
					if (!TextUtils.isEmpty(Constants.VERSION)) {
						List<String> compressPathList = new ArrayList<>();
                        // 将图片压缩一下
						for (int i = 0, length = pathList.size(); i < length; i++) {
							String newPath = ImageUtil.getSaveImage(i, pathList.get(i), 480F, 800F, 512);
							Logger.info(TAG, newPath);
							// Failed compressions are dropped. The pic keys below are numbered by
							// position in compressPathList, not in pathList, so three paths with
							// the second failing are sent as pic0 and pic1.
							if (!TextUtils.isEmpty(newPath)) {
								compressPathList.add(newPath);
							}
						}

						RequestParams mRequestParams = new RequestParams();
						final Config config = Config.getIns();

						mRequestParams.put(SESSION_ID, config.getSessionID());
						mRequestParams.put(MIME_YTPE, "json");

						for (int i = 0; i < compressPathList.size(); i++) {
							mRequestParams.put("pic" + i, new File(compressPathList.get(i)));
						}
						Logger.info(TAG, "uploadBitmaps==》》需要上传的图片压缩完了，开始拼接url了");

						@SuppressWarnings("unused")
						StringBuilder str2 = new StringBuilder(Constants.VERSION);
						str2.replace(3, 4, "");

						String baseUrl = String.format(Constants.URL.uploadImgsNew, Constants.URL.getCommon_url());
						String url = baseUrl + "?" + ";jsessionid=" + config.getSessionID();
						Logger.info(TAG, "上传图片的参数：url = " + baseUrl + "_" + MIME_YTPE + "=json");
						AsyncHttpExecute.getIns().execute(url, mRequestParams, tH);
					}
				} catch (Exception e) {
					Logger.error(TAG, "occur exception. detail:" + e.toString());
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 提交计划考核
	 *
	 * @param storeID
	 * @param jobID
	 * @param imgUrls
	 * @param ratingParentList
	 * @param suggestion
	 * @param tH
	 */
	public void submitPlanAssessment(String storeID, String jobID, List<String> imgUrls, List<RatingParent>
			ratingParentList, String suggestion, TextHttpResponseHandler tH){

		// A null list, a null suggestion or handler, or an empty store or job ID logs an error and
		// sends nothing.
		if(TextUtils.isEmpty(storeID) || TextUtils.isEmpty(jobID) || imgUrls==null || ratingParentList==null || suggestion==null ||
				tH==null){
			Logger.error(TAG, "RatingBiz==>>submitPlanAssessment()参数错误");
			return;
		}
		
		final List<Map<String, Integer>> scoresList = new ArrayList<Map<String,Integer>>();
		
		// Flattens every child of every parent into its own one-entry map from child ID to score,
		// with negative scores sent as 0. For example, child 12 with score -1 becomes {"12":0},
		// and the list is sent as a JSON array of such maps.
		for (int parIndex = 0; parIndex < ratingParentList.size(); parIndex++) {
			List<RatingChild> childList = ratingParentList.get(parIndex).getChilds();
			
			for (int chlIndex = 0; chlIndex < childList.size(); chlIndex++) {
				RatingChild child = childList.get(chlIndex);
				Map<String, Integer> scores = new HashMap<String, Integer>();
				int tmp = child.getScore()<0?0:child.getScore();
				scores.put(child.getId()+"", tmp);
				scoresList.add(scores);
			}
		}
		
		// json数据转换
		Config config = Config.getIns();
		Gson gson = new Gson();
		
		// http请求
		String url = String.format(Constants.URL.submitPlanAssessment, Constants.URL.getCommon_url());
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put(SESSION_ID, config.getSessionID());
		mRequestParams.put(MIME_YTPE, "json");
		mRequestParams.put("storeID", storeID);
		mRequestParams.put("jobID", jobID);
		mRequestParams.put("urls", gson.toJson(imgUrls));
		mRequestParams.put("scores", gson.toJson(scoresList));
		mRequestParams.put("suggestion", suggestion);

		Logger.debug(TAG, "RatingBiz==>>submitPlanAssessment() url=" + url);
		AsyncHttpExecute.getIns().execute(url, mRequestParams, tH);
	}

	/**
	 * 获取常用评语。
	 *
	 * @param tH
	 */
	public void getAssessment(TextHttpResponseHandler tH) {
		String sessionID = Config.getIns().getSessionID();
		// With a blank session ID nothing is sent and the handler is never invoked.
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put(SESSION_ID, sessionID);
		params.put(MIME_YTPE, "json");
		String url = String.format(Constants.URL.getAssessment, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, tH);
	}

    /**
     * 提交临时考核
     *
     * @param strs
     *
     * @param assessment
     *
     * @param list
     *
     * @param tH
     */
	public void submitTempAssessment(String strs, String assessment, List<String> list, TextHttpResponseHandler tH) {
		// The store ID and the assessment text must be non-empty and the URL list and handler
		// non-null. Otherwise it logs and sends nothing.
		if (TextUtils.isEmpty(strs) || TextUtils.isEmpty(assessment) || list == null || tH == null) {
			Logger.error(TAG, "RatingBiz==>>submitTempAssessment()参数错误");
			return;
		}
		Gson gson = new Gson();
		
		RequestParams params = new RequestParams();
		params.put(SESSION_ID, Config.getIns().getSessionID());
		params.put(MIME_YTPE, "json");
		
		// The strs argument is sent under the storeID key.
		params.put("storeID", strs);
		params.put("assessment", assessment);
		params.put("urls", gson.toJson(list));
		
		String url= String.format(Constants.URL.submitTempAssessment, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, tH);
		
	}
	@SuppressWarnings("unused")
	private String listToArray(List<String> list) {
		String string = "[";
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			if (i == 0) {
				string += "\"" + list.get(i) + "\"";
			} else {
				string += ",\"" + list.get(i) + "\"";
			}
		}
		string += "]";
		return string;
	}

}
