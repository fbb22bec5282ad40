/*
 * Sends the potential-customer statistics request. getProspectInfo validates its arguments and the
 * current session ID from Config, then formats the start time to match the interval type. It packs
 * session, resource, type, time and a json mimeType into RequestParams and passes them with the
 * callback to AsyncHttpExecute. The boolean result only reports whether the request was sent; the
 * server's answer arrives through the callback.
 */
package com.hikvision.ivms8720.chart.potential;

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

/**
 * 潜客分析
 */
public class PotentialChartBiz
{

    private final String TAG = PotentialChartBiz.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static PotentialChartBiz ins = null;

    /**
     * 单例实例
     *
     * @return 实例
     */
    public static PotentialChartBiz getInstance()
    {
        if (null == ins)
        {
            ins = new PotentialChartBiz();
        }
        return ins;
    }

    /**
     * 获取潜客统计信息
     *
     * @param aggregationID 资源标识
     * @param intervalType 统计区间，取值1~4（3：月；4：年；其余按日）
     * @param startTime 统计开始的时间
     * @param callBack 回调
     *
     * @return 请求结果正确（参数合法，并非服务器接口的反馈）
     */
    public boolean getProspectInfo(String aggregationID, int intervalType,
                                   Calendar startTime, NetCallBackJson callBack)
    {
        boolean isCorrect = true;

        // On any invalid argument nothing is sent, the callback is never called, and false is
        // returned.
        if (TextUtils.isEmpty(aggregationID) || (intervalType < 1 || intervalType > 4)
                || null == startTime || null == callBack)
        {
            isCorrect = false;
        }
        else
        {
            String sessionId = Config.getIns().getSessionID();

            // Without a session the request is also skipped and false is returned.
            if (StringUtil2.isBlank(sessionId))
            {
                isCorrect = false;
            }
            else
            {
                String startTimeStr = null;
                SimpleDateFormat sdf = null;
                // Type 3 sends year and month, type 4 only the four-digit year, and types 1 and 2
                // the full year-month-day.
                switch (intervalType)
                {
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
                startTimeStr = sdf.format(startTime.getTime());

                RequestParams params = new RequestParams();
                params.put("sessionID", sessionId);
                params.put("resourceID", aggregationID);
                params.put("type", intervalType);
                params.put("startTime", startTimeStr);
                params.put("mimeType", "json");

                String url = String.format(Constants.URL.getProspectInfo, Constants.URL
                        .getCommon_url());
                // 参数中含会话标识，不写入日志
                Logger.info(TAG, "url--->" + url);
                AsyncHttpExecute.getIns().execute(url, params, callBack);
            }
        }

        return isCorrect;
    }
}
