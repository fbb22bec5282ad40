/*
 * Builds and sends the inspection-history requests: paged lists of plan and temporary history, and
 * the detail of one plan or temporary result. Each method checks its arguments and formats its
 * endpoint template with the common base URL from Constants. It then fills RequestParams with the
 * session ID from Config and mimeType json, and passes everything to the shared AsyncHttpExecute;
 * the handler receives the response. A lazily created instance is shared through getInstance.
 */
package com.hikvision.ivms8720.visit.offline.history;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

public class HistoryBiz {
    private static final String TAG = HistoryBiz.class.getSimpleName();
    private static final String SESSION_ID = "sessionID";
    private static final String MIME_YTPE = "mimeType";

    private static HistoryBiz mInstance = null;

    public HistoryBiz() {
    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance. The public
     * constructor still allows separate instances, which hold no state of their own.
     */
    public static synchronized HistoryBiz getInstance() {
        if (mInstance == null) {
            mInstance = new HistoryBiz();
        }
        return mInstance;
    }

    /***
     * 计划巡店历史列表
     *
     * @param curPage
     * @param handler
     */
    public void getHistoryPlan(int curPage, NetCallBackJson handler) {
        // Pages start at 1, so a curPage of 0 or below is rejected. On bad arguments only a debug
        // line is logged and the handler is never called, so the caller's callback stays silent.
        if (curPage <= 0 || handler == null) {
            Logger.debug(TAG, "getHistoryPlan: \u53c2\u6570\u9519\u8bef");
            return;
        }

        Config config = Config.getIns();
        String url = String.format(Constants.URL.getPlanInspectionHistoryList, Constants.URL.getCommon_url());
        RequestParams params = new RequestParams();
        params.put(SESSION_ID, config.getSessionID());
        params.put(MIME_YTPE, "json");
        // Page size is the shared Constants.PAGENUM and is sent together with curPage on every
        // list request.
        params.put("numPerPage", Constants.PAGENUM);
        params.put("curPage", curPage);

        AsyncHttpExecute.getIns().execute(url, params, handler);
    }//end getHistoryPlan

    /**
     * 获取临时巡店的历史列表
     *
     * @param curPage
     * @param handler
     */
    public void getHistoryTemp(int curPage, NetCallBackJson handler) {
        // Same checks and silent return as getHistoryPlan; only the endpoint template differs.
        if (curPage <= 0 || handler == null) {
            Logger.debug(TAG, "getHistoryTemp: \u53c2\u6570\u9519\u8bef");
            return;
        }

        Config config = Config.getIns();
        String url = String.format(Constants.URL.getTempInspectionHistoryList, Constants.URL.getCommon_url());
        RequestParams params = new RequestParams();
        params.put(SESSION_ID, config.getSessionID());
        params.put(MIME_YTPE, "json");
        params.put("numPerPage", Constants.PAGENUM);
        params.put("curPage", curPage);

        AsyncHttpExecute.getIns().execute(url, params, handler);
    }//end getHistoryTemp

    /***
     * 计划巡店某条的历史
     *
     * @param storeId
     * @param resultId
     * @param handler
     */
    public void getHistoryPlanDetail(String storeId, String resultId, NetCallBackJson handler) {
        // Both IDs must be non-empty, and null counts as empty. Otherwise the request is skipped
        // and the handler is never invoked.
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(resultId) || handler == null) {
            Logger.debug(TAG, "getHistoryPlanDetail: \u53c2\u6570\u9519\u8bef");
            return;
        }

        Config config = Config.getIns();
        // Differs from getHistoryTempDetail only in the endpoint template; storeID and resultID
        // are sent under the same keys.
        String url = String.format(Constants.URL.getPlanHistoryDetail, Constants.URL.getCommon_url());
        RequestParams params = new RequestParams();
        params.put(SESSION_ID, config.getSessionID());
        params.put(MIME_YTPE, "json");
        params.put("storeID", storeId);
        params.put("resultID", resultId);

        Logger.debug(TAG, "url-->" + url);

        AsyncHttpExecute.getIns().execute(url, params, handler);
    }//end getHistoryPlanDetail

    /**
     * 获取临时巡店的历史
     *
     * @param storeId
     * @param resultId
     * @param handler
     */
    public void getHistoryTempDetail(String storeId, String resultId, NetCallBackJson handler) {
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(resultId) || handler == null) {
            Logger.debug(TAG, "getHistoryTempDetail: \u53c2\u6570\u9519\u8bef");
            return;
        }

        Config config = Config.getIns();
        // Same parameters as the plan detail request, sent to the temporary-history detail
        // endpoint.
        String url = String.format(Constants.URL.getTempHistoryDetail, Constants.URL.getCommon_url());
        RequestParams params = new RequestParams();
        params.put(SESSION_ID, config.getSessionID());
        params.put(MIME_YTPE, "json");
        params.put("storeID", storeId);
        params.put("resultID", resultId);

        Logger.debug(TAG, "url-->" + url);


        AsyncHttpExecute.getIns().execute(url, params, handler);
    }//end getHistoryTempDetail
}
