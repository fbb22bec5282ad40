/*
 * Builds and sends resource-tree queries for the current login session: the root nodes of a system
 * type, the children of one node, and a paged keyword search. Each call reads the session ID from
 * Config, fills RequestParams, fills a Constants URL template with the common base URL, and hands
 * everything to AsyncHttpExecute with a fresh SyncHttpClient. Results reach the caller only
 * through the handler passed in.
 */
package com.hikvision.ivms8720.resource.newinterface.business;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class ResDataBusiness {
  
  private static final String TAG = ResDataBusiness.class.getSimpleName();
  /**
   * Created lazily by getIns under the syncObj lock, so concurrent first calls still share one
   * instance.
   */
  private static ResDataBusiness instance = null;
  private static final Object syncObj = new Object();
  /**
   * Root and child queries ask only for page 1, so at most 999 nodes per level come back;
   * searchResource pages with Constants.PAGENUM instead.
   */
  private static final int NUM_PER_PAGE = 999;

  private ResDataBusiness() {
  }

  public static ResDataBusiness getIns() {
    synchronized (syncObj) {
      if (instance == null) {
        instance = new ResDataBusiness();
      }

      return instance;
    }
  }

  /**
   * 获取根节点数据
   */
  public synchronized void getRootNodeData(int sysType, TextHttpResponseHandler handler) {
    // Without a session ID, or if building the request throws, the method returns without calling
    // handler, so the caller gets no callback at all.
    try {
      String sessionID = Config.getIns().getSessionID();
      if (StringUtil2.isBlank(sessionID)) {
        Logger.info(TAG, "sessionID is empty!");
        return;
      }

      RequestParams params = new RequestParams();
      params.put("sessionID", sessionID);  //用户登录凭证
      params.put("numPerPage", NUM_PER_PAGE); //每页条数
      params.put("curPage", 1); //当前页码
      params.put("sysType", sysType);
      
      // The Constants URL string is a format template whose placeholder receives the common base
      // URL.
      final String url = String.format(Constants.URL.getRootNodeBySyscode,
          Constants.URL.getCommon_url());
      Logger.info(TAG, "url--->" + url + "?" + params.toString());
      // A new SyncHttpClient is made for each request; loopj's SyncHttpClient is the blocking
      // variant of its client.
      AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  /**
   * 获取区域下级
   */
  public void getSubNodeData(int pId, int parentNodeType, int sysType, TextHttpResponseHandler handler) {
    // Same flow as getRootNodeData, with pId and parentNodeType naming the node whose children are
    // wanted; unlike that method, this one is not synchronized.
    try {
      String sessionID = Config.getIns().getSessionID();
      if (StringUtil2.isBlank(sessionID)) {
        Logger.info(TAG, "sessionID is empty!");
        return;
      }

      RequestParams params = new RequestParams();
      params.put("sessionID", sessionID);  //用户登录凭证
      params.put("numPerPage", NUM_PER_PAGE); //每页条数
      params.put("curPage", 1); //当前页码
      params.put("sysType", sysType);
      params.put("pId", pId); // 区域Id
      params.put("parentNodeType", parentNodeType); // 父节点类型
      
      final String url = String.format(Constants.URL.getResourceFromRegion,
          Constants.URL.getCommon_url());
      Logger.info(TAG, "url--->" + url + "?" + params.toString());
      AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the tree queries, the page size comes from Constants.PAGENUM and the page number from
   * the caller, and mimeType asks for JSON; a blank session or an exception again ends with no
   * handler callback.
   */
  public void searchResource(final String keyWord, final int sysType, final int curPage,
      final TextHttpResponseHandler handler) {
    try {
      String sessionID = Config.getIns().getSessionID();
      if (StringUtil2.isBlank(sessionID)) {
        Logger.info(TAG, "sessionID is empty!");
        return;
      }

      RequestParams params = new RequestParams();
      params.put("sessionID", sessionID);
      params.put("mimeType", "json");
      params.put("keyWord", keyWord);
      params.put("sysType", sysType);
      params.put("numPerPage", Constants.PAGENUM);
      params.put("curPage", curPage);
      
      final String url = String.format(Constants.URL.searchResource,
          Constants.URL.getCommon_url());
      Logger.info(TAG, "url--->" + url + "?" + params.toString());
      AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
}
