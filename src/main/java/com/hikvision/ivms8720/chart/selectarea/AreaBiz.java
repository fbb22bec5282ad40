/*
 * Builds session-bound HTTP requests for the area-selection screen. A singleton reads the current
 * session ID and puts it in a RequestParams with a JSON MIME type and paging values. It then
 * formats the endpoint URL from a template and the common base URL, and passes everything to
 * AsyncHttpExecute with the caller's response handler. Results reach the caller only through that
 * handler, since neither method returns data.
 */
package com.hikvision.ivms8720.chart.selectarea;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class AreaBiz {

    private static final String TAG = AreaBiz.class.getSimpleName();
    private static final String SESSIONID = "sessionID";
    private static final String MIMETYPE = "mimeType";
    private static AreaBiz mInstance;

    /**
     * Creates the single instance on first use; the method is synchronized so two threads calling
     * at the same moment cannot each build one.
     */
    public static synchronized AreaBiz getInstance() {
        if (null == mInstance) mInstance = new AreaBiz();
        return mInstance;
    }

    private AreaBiz() {
    }

    /**
     * 获取区域列表
     */
	public void getAllCitySubResourceInfo(int pageSize, int curPage, TextHttpResponseHandler callBack) {
        try {
            // With a blank session ID the method returns before any request is built, so the
            // handler gets no call at all; callers need a session before asking for areas.
            String sessionID = Config.getIns().getSessionID();
            if (StringUtil2.isBlank(sessionID)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            params.put("numPerPage", pageSize);
            params.put("curPage", curPage);

            // The URL template takes the common base URL as its only format argument.
            String url = String.format(Constants.URL.getAllProvincesAndCities, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取门店
     */
    public void getStoreList(String resourceId, int page, int pageSize, TextHttpResponseHandler callback) {
        try {
            String sessionID = Config.getIns().getSessionID();
            if (StringUtil2.isBlank(sessionID)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            params.put("numPerPage", pageSize);
            params.put("curPage", page);
            params.put("resourceID", resourceId);

            String url = String.format(Constants.URL.getStoreList, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            // Unlike the area-list request, this passes a freshly created SyncHttpClient to the
            // execute overload instead of using the default one.
            AsyncHttpExecute.getIns().execute(url, params, callback, new SyncHttpClient());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
