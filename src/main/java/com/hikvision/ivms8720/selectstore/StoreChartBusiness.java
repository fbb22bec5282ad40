/*
 * Builds and sends the store-selection HTTP requests through one shared instance. Most methods
 * read the session ID from Config and return without sending anything when it is blank. They fill
 * RequestParams with that ID, a json mime type and their own paging or filter fields. They build
 * the endpoint from a Constants.URL template and the common base URL, log it and hand everything
 * to AsyncHttpExecute. Results reach callers only through the supplied TextHttpResponseHandler.
 * Four methods pass a new loopj SyncHttpClient, the library's blocking client, while the three
 * name or city lookups use the execute overload without one.
 */
package com.hikvision.ivms8720.selectstore;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class StoreChartBusiness {
    private static final String TAG = StoreChartBusiness.class.getSimpleName();
    /**
     * Created lazily by getInstance; the class holds no other mutable state, so every caller
     * shares this one object.
     */
    private static StoreChartBusiness mInstance;
    private final static String SESSIONID = "sessionID";
    private final static String MIMETYPE = "mimeType";

    private StoreChartBusiness () {
    }

    /**
     * Synchronized so two threads calling at the same time cannot both see null and build separate
     * instances.
     */
    public static synchronized StoreChartBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new StoreChartBusiness();
        }
        return mInstance;
    }

    /**
     * 查询门店各时段客流统计
     */
    public void getFlowChartData(String resourceID, int type, String startTime, String endTime, TextHttpResponseHandler handler) {
        String sessionID = Config.getIns().getSessionID();
        // With no session the request is dropped and the handler never gets a success or failure
        // callback, so a caller waiting on it sees nothing.
        if (StringUtil2.isBlank(sessionID)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put(SESSIONID, sessionID);
        params.put(MIMETYPE, "json");
        params.put("resourceID", resourceID);
        params.put("type", type);
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        // The endpoint template has one format slot, which String.format fills with the common
        // base URL.
        String url = String.format(Constants.URL.getFlowChart, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url);
        AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
    }

    /**
     * 获得根节点的资源和统计信息
     *
     * @param numPerPage 页大小
     */
    public void requestRootCtrlCenterInfo(int numPerPage, int curPage, TextHttpResponseHandler handler) {
        String sessionID = Config.getIns().getSessionID();
        if (StringUtil2.isBlank(sessionID)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put(SESSIONID, sessionID);
        params.put(MIMETYPE, "json");
        params.put("numPerPage", numPerPage);
        params.put("curPage", curPage);
        params.put("sysType", 1);
        String url = String.format(Constants.URL.getRootNodeBySyscode, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url);
        AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
    }

    public void requestSubResourceInfo(int resourceId, int numPerPage, int curPage, TextHttpResponseHandler handler) {
        // Any exception while building or sending is caught and only printed, so the caller gets
        // no signal and the handler may never be called.
        try {
            String sessionID = Config.getIns().getSessionID();
            if (StringUtil2.isBlank(sessionID)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            params.put("numPerPage", numPerPage);
            params.put("curPage", curPage);
            params.put("resourceID", resourceId);

            String url = String.format(Constants.URL.getAreaList, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有省市列表
     */
    public void getAllCitySubResourceInfo(int numPerPage, int curPage, TextHttpResponseHandler handler) {
        // A blank session returns early the same way as the other lookups. This one has no
        // resource filter, and it uses the execute overload without a SyncHttpClient.
        try {
            String sessionID = Config.getIns().getSessionID();
            if (StringUtil2.isBlank(sessionID)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            params.put("numPerPage", numPerPage);
            params.put("curPage", curPage);
            String url = String.format(Constants.URL.getAllProvincesAndCities, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某个地区下的门店列表
     */
    public void getStoreList(String resourceId, int curPage, int numPerPage, TextHttpResponseHandler handler) {
        try {
            String sessionID = Config.getIns().getSessionID();
            if (StringUtil2.isBlank(sessionID)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            params.put("numPerPage", numPerPage);
            params.put("curPage", curPage);
            params.put("resourceID", resourceId);

            String url = String.format(Constants.URL.getStoreList, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据名称查询某个门店的信息
     */
    public void getStoreByName(int curPage, String keyword, TextHttpResponseHandler handler) {
        try {
            String sessionID = Config.getIns().getSessionID();
            // Besides a session, a search needs a positive page, a non-empty keyword and a
            // handler. If any is missing, the call returns without a request. Page size always
            // comes from Constants.PAGENUM rather than the caller.
            if (StringUtil2.isBlank(sessionID) || curPage <= 0 || TextUtils.isEmpty(keyword) || handler == null) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            params.put("numPerPage", Constants.PAGENUM);
            params.put("curPage", curPage);
            // -1 is the same resource value StoreListActivity sends for the nation-wide region.
            params.put("resourceID", -1);
            params.put("keyword", keyword);

            String url = String.format(Constants.URL.getStoreByName, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据名称查询某个门店的信息
     *
     * @param keyword 关键字
     */
    public void getStoreByNameNotPage(String keyword, TextHttpResponseHandler handler) {
        // This method has no session, keyword or handler check, so a blank session ID or keyword
        // is still put into the request.
        try {
            String sessionID = Config.getIns().getSessionID();
            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionID);
            params.put(MIMETYPE, "json");
            // Asks for a single page of up to 5000 rows, so all matches arrive in one response
            // instead of being paged.
            params.put("numPerPage", 5000);
            params.put("curPage", 1);
            params.put("resourceID", -1);
            params.put("keyword", keyword);

            String url = String.format(Constants.URL.getStoreByName, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
