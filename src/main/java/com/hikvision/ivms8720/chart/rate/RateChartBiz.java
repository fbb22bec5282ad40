/*
 * Builds and sends the flow change-rate request for one resource. getFlowYoyMomInfo checks its
 * arguments and the stored session ID, formats the time to the precision that flowFlag selects,
 * and passes the URL and parameters to the shared async HTTP executor. The response reaches the
 * caller later through the NetCallBackJson it supplied.
 */
package com.hikvision.ivms8720.chart.rate;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RateChartBiz {
    private final String TAG = RateChartBiz.class.getSimpleName();
    private static RateChartBiz instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RateChartBiz getInstance() {
        if (instance == null) {
            instance = new RateChartBiz();
        }

        return instance;
    }


    /**
     * 获取客流变化率、天气（同控件对象）
     */
    public boolean getFlowYoyMomInfo(String resourceID, int flowFlag, Calendar time, NetCallBackJson callBack) {
        boolean result = false;
        String startTime = null;

        // Returns false without sending anything when the resource ID is empty, flowFlag is
        // outside 1 to 4, or time or callBack is null.
        if (TextUtils.isEmpty(resourceID) || flowFlag < 1 || flowFlag > 4 || null == time || null == callBack) {
            return result;
        }

        String sessionID = Config.getIns().getSessionID();
        if (StringUtil2.isBlank(sessionID)) {
            return result;
        }

        SimpleDateFormat sdf;

        // Flag 3 sends only year and month (pattern yyyy-MM), flag 4 only the four-digit year, and
        // flags 1 and 2 the full day.
        switch (flowFlag) {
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

        startTime = sdf.format(time.getTime());


        RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("resourceID", resourceID);
        params.put("type", flowFlag);
        params.put("startTime", startTime);
        params.put("mimeType", "json");

        String url = String.format(Constants.URL.getFlowYoyMomInfo, Constants.URL.getCommon_url());

        Logger.info(TAG, "url--->" + url + "?" + params.toString());
        AsyncHttpExecute.getIns().execute(url, params, callBack);
        // True only means the request was handed to the executor, not that the server answered or
        // succeeded.
        result = true;

        return result;
    }
}
