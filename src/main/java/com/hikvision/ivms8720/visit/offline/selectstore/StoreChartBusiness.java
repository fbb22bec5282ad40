/*
 * Lazily created singleton that builds session-bound requests for store lists, regions and chart
 * data. Each public method reads the session ID from Config and sends nothing when it is blank, so
 * the handler is never called in that case. Otherwise it fills RequestParams with the session ID,
 * mimeType json and the call's paging or filter values. It then formats the endpoint from
 * Constants.URL with the common base URL and passes the request to SyncHttpExecute or
 * AsyncHttpExecute. Results reach the caller only through the TextHttpResponseHandler passed in;
 * the class keeps no state apart from its single instance.
 */
package com.hikvision.ivms8720.visit.offline.selectstore;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.SyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class StoreChartBusiness
{
    private static final String TAG = StoreChartBusiness.class.getSimpleName();
    
    private static StoreChartBusiness mInstance;
    
    private static final String MIMETYPE = "mimeType";
    
    private static final String SESSIONID = "sessionID";
    
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized StoreChartBusiness getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new StoreChartBusiness();
        }
        return mInstance;
    }
    
    private StoreChartBusiness()
    {
    }

    /**
     * 
     * 获取全国 || 城市的所有门店
     *
     * @param resourceID 级别的id
     * @param curPage 当前页
     * @param numPerPage 每页加载多少个
     * @param handler 回调
     */
    public void getStoreList(String resourceID, int curPage, int numPerPage,
            TextHttpResponseHandler handler)
    {
        // Exceptions thrown while building or sending the request are printed and swallowed, so
        // the handler may never be called.
        try
        {
            // 判断当前用户是否已经登录
            String sessionId = Config.getIns().getSessionID();
            if (!StringUtil2.isBlank(sessionId))
            {
                RequestParams params = new RequestParams();
                params.put(SESSIONID, sessionId);
                params.put(MIMETYPE, "json");
                params.put("numPerPage", numPerPage);
                params.put("curPage", curPage);
                params.put("resourceID", resourceID);
                
                // This is the only request that also appends ";jsessionid=" plus the session ID to
                // the URL. The log line below prints the URL without that suffix.
                String url = String.format(Constants.URL.getStoreList, Constants.URL.getCommon_url()) + ";jsessionid=" + sessionId;
                Logger.info(TAG, "url--->" + String.format(Constants.URL.getStoreList, Constants.URL.getCommon_url()));
                // Goes through SyncHttpExecute, unlike the other methods, which use
                // AsyncHttpExecute.
                SyncHttpExecute.getIns().execute(url, params, handler);
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取门店的历史巡店数据，用于绘制图表
     */
    public void getFlowChartData(String resourceID, int type, String startTime, String endTime, TextHttpResponseHandler handler)
    {
        String sessionId = Config.getIns().getSessionID();
        // No try block surrounds this request, as in requestRootCtrlCenterInfo, so exceptions
        // thrown here propagate to the caller.
        if (!StringUtil2.isBlank(sessionId))
        {
            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionId);
            params.put(MIMETYPE, "json");
            params.put("resourceID", resourceID);
            params.put("type", type);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            
            String url = String.format(Constants.URL.getFlowChart, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            // Each call passes a newly created SyncHttpClient to AsyncHttpExecute.
            AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
        }
    }
    
    
    
    public void requestRootCtrlCenterInfo(final int numPerPage, final int curPage, TextHttpResponseHandler handler)
    {
        // 判断当前用户是否已经登录
        String sessionId = Config.getIns().getSessionID();
        if (!StringUtil2.isBlank(sessionId))
        {
            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionId);
            params.put(MIMETYPE, "json");
            // Paged like the other list calls, but it sends no resourceID, because it asks for the
            // root node.
            params.put("numPerPage", numPerPage);
            params.put("curPage", curPage);
            // sysType（1根据组织树查根节点2根据视图树查根）
            params.put("sysType", 1);
            
            String url = String.format(Constants.URL.getRootNodeBySyscode, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
        }
    }
    
    
    
    /**
     * 获取下级资源节点信息，如全国下面的所有城市信息
     * 
     * @param resourceID 传递上级节点的resourceID
     */
    public void requestSubResourceInfo(final int resourceID, final int numPerPage, final int curPage, TextHttpResponseHandler handler)
    {
        try
        {
            // 判断当前用户是否已经登录

            String sessionId = Config.getIns().getSessionID();
            if (!StringUtil2.isBlank(sessionId))
            {
                RequestParams params = new RequestParams();
                params.put(SESSIONID, sessionId);
                params.put(MIMETYPE, "json");
                params.put("numPerPage", numPerPage);
                params.put("curPage", curPage);
                // resourceID is the parent node whose children are listed; paging follows
                // numPerPage and curPage.
                params.put("resourceID", resourceID);
                
                String url = String.format(Constants.URL.getAreaList, Constants.URL.getCommon_url());
                Logger.info(TAG, "url--->" + url);
                AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * 获取全国下面的所有城市列表<br> 
     *
     * @param numPerPage
     * @param curPage
     * @param handler
     */
    public void getAllCitySubResourceInfo(final int numPerPage, final int curPage, TextHttpResponseHandler handler)
    {
        try
        {
            // 判断当前用户是否已经登录
            String sessionId = Config.getIns().getSessionID();
            if (!StringUtil2.isBlank(sessionId))
            {
                RequestParams params = new RequestParams();
                params.put(SESSIONID, sessionId);
                params.put(MIMETYPE, "json");
                params.put("numPerPage", numPerPage);
                params.put("curPage", curPage);
                
                String url = String.format(Constants.URL.getAllProvincesAndCities, Constants.URL.getCommon_url());
                Logger.info(TAG, "url--->" + url);
                // Unlike the other AsyncHttpExecute calls in this class, no client instance is
                // passed here.
                AsyncHttpExecute.getIns().execute(url, params, handler);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
