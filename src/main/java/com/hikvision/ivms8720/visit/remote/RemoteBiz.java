/*
 * Builds the paged request for remote-visit assessment records and sends it through the shared
 * AsyncHttpExecute client. The caller's NetCallBackJson receives the reply. The single instance is
 * created lazily under the class lock.
 */
package com.hikvision.ivms8720.visit.remote;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

/**
 * Requests of the remote-visit history. Every request carries the session id and asks for JSON.
 */
public class RemoteBiz {
    private static final String TAG = RemoteBiz.class.getSimpleName();

    /**
     * Created on the first getInstance call. The synchronized getter keeps two threads from each
     * creating one.
     */
    private static RemoteBiz mInstance = null;

    public static synchronized RemoteBiz getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteBiz();
        }
        return mInstance;
    }

    /**
     * 远程巡店记录
     *
     * @param numPerPage 每页条数
     * @param curPage    页码，从1开始
     * @param handler    回调
     */
    public void getAssessmentRecords(int numPerPage, int curPage, NetCallBackJson handler) {
        // The endpoint template's placeholder is filled with the common base URL.
        String url = String.format(Constants.URL.getAssessmentRecords, Constants.URL.getCommon_url());
        RequestParams params = new RequestParams();
        // The session id is sent as Config holds it, and it is not checked first.
        params.put("sessionID", Config.getIns().getSessionID());
        params.put("mimeType", "json");
        params.put("numPerPage", numPerPage);
        params.put("curPage", curPage);
        // The logged line shows the full query, session id included.
        Logger.info(TAG, "url--->" + url + "?" + params.toString());
        AsyncHttpExecute.getIns().execute(url, params, handler);
    }
}
