/*
 * Sends the person-flow chart request for one resource and period, and leaves all response
 * handling to the caller's NetCallBackJson. getPersonFlow checks its arguments and the stored
 * session, and formats the start date to the period's granularity. It then builds the request
 * params and starts the asynchronous request. The return value says whether the request was sent.
 */
package com.hikvision.ivms8720.chart.person;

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

public class PersonFlowBiz {
    private static PersonFlowBiz mInstance;
    private final static String TAG = PersonFlowBiz.class.getSimpleName();

    private final static String SESSIONID = "sessionID";
    private final static String MIMETYPE = "mimeType";

    /**
     * Synchronized, so concurrent first calls share one instance; the private constructor prevents
     * other instances.
     */
    public static synchronized PersonFlowBiz getInstance() {
        if (mInstance == null) {
            mInstance = new PersonFlowBiz();
        }
        return mInstance;
    }

    private PersonFlowBiz() {
    }

    public boolean getPersonFlow(String resourceID, int type, Calendar calendar, NetCallBackJson netCallBackJson) {
        // type is the raw server code and must be 1 to 4. Anything else, an empty resourceID, or a
        // null calendar or callback returns false without a request.
        if (TextUtils.isEmpty(resourceID) || type < 1 || type > 4 || calendar == null || netCallBackJson == null) {
            return false;
        }

        String sessionId = Config.getIns().getSessionID();
        if (StringUtil2.isBlank(sessionId)) {
            return false;
        }


        SimpleDateFormat simpleDateFormat;

        // Code 3 sends year-month and 4 sends year only; 1 and 2 send the full date.
        switch (type) {
            case 3:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                break;
            case 4:
                simpleDateFormat = new SimpleDateFormat("yyyy");
                break;
            default:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
        }

        String date = simpleDateFormat.format(calendar.getTime());


        RequestParams requestParams = new RequestParams();
        requestParams.put(SESSIONID, sessionId);
        requestParams.put("resourceID", resourceID);
        requestParams.put("type", type);
        requestParams.put("startTime", date);
        requestParams.put(MIMETYPE, "json");
        String url = String.format(Constants.URL.getFlowChart, Constants.URL.getCommon_url());

        Logger.info(TAG, "url--->" + url + "?" + requestParams.toString());
        // The caller's callback receives both the success and failure responses.
        AsyncHttpExecute.getIns().execute(url, requestParams, netCallBackJson);
        return true;
    }
}
