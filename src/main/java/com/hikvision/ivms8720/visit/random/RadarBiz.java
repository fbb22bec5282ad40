/*
 * Builds and sends the two HTTP requests used by the radar spot check through AsyncHttpExecute,
 * adding the current session ID to each. Both return without sending, and without calling the
 * callback, when the session ID is blank. RadarBiz is a lazily created process-wide singleton.
 */
package com.hikvision.ivms8720.visit.random;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

public class RadarBiz {
    private final String TAG=getClass().getSimpleName();
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static RadarBiz instance=null;
    private RadarBiz(){
    }

    public static RadarBiz getInstance(){
        if(instance==null){
            synchronized (RadarBiz.class){
                if(instance==null){
                    instance=new RadarBiz();
                }
            }
        }
        return instance;
    }

    public static final void main(String[] args){
        System.out.println("hahhahahahaha ");
    }


    /**
     * 从后台获取门店
     * @param netCallBackJson
     */
    public  void getRandomStore(NetCallBackJson netCallBackJson){


        // A null callback also skips the request entirely.
        if(netCallBackJson!=null) {
            String sessionID = Config.getIns().getSessionID();
            if(StringUtil2.isBlank(sessionID)){
                return;
            }
            RequestParams param = new RequestParams();
            param.put("sessionID", sessionID);
            param.put("mimeType", "json");

            // The common base URL is substituted into the endpoint format string.
            String url=String.format(Constants.URL.getRandomStore, Constants.URL.getCommon_url());
            Logger.debug(TAG,"getRandomStore: url:"+url);
            AsyncHttpExecute.getIns().execute(url, param, netCallBackJson);
        }
    }


    /**
     * The pid argument is sent as the pId parameter. Only page 1, with Constants.PAGENUM entries
     * per page, is requested, so the caller's random pick never sees later pages.
     */
    public  void getSubNodeData(int pid, int nodeType, NetCallBackJson netCallBackJson) {
        String sessionId =  Config.getIns().getSessionID();
        if (StringUtil2.isBlank(sessionId)) {
            Logger.info(TAG,"sessionID is empty!");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("parentNodeType", nodeType);
        params.put("sessionID", sessionId);
        params.put("curPage", 1);
        params.put("sysType", 1);
        params.put("pId", pid);
        params.put("numPerPage", Constants.PAGENUM);
        String url=String.format(Constants.URL.getResourceFromRegion,Constants.URL.getCommon_url() );
        Logger.debug(TAG,"getSubNodeData: url："+url);
        AsyncHttpExecute.getIns().execute(url,params,netCallBackJson);

    }

}
