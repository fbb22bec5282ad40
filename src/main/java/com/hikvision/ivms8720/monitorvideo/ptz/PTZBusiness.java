/*
 * Sends PTZ and preset commands for one camera to the MAG server. Both public methods build the
 * same PTZControl XML in send from the login session, the camera's sys code, the command, the
 * action and an index. It is wrapped as a MagMessage and posted asynchronously. The call returns
 * once the request is queued; a failed request is only logged and shown as a short toast.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

import android.app.Activity;

import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.login.bean.LoginData;
import com.hikvision.ivms8720.login.bean.MAGServer;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * PTZ control of a platform camera through the MAG's ptz service: the command goes out as a
 * PTZControl XML wrapped in a MagMessage, posted as the form fields method=ptz and param.
 */
public class PTZBusiness {

    private static final String TAG = PTZBusiness.class.getSimpleName();
    /** MagMessage command code of a PTZ control request. */
    private static final int MAG_COMMAND_PTZ = 1;
    private static final int PTZ_SPEED = 4;

    private static PTZBusiness mInstance;

    /**
     * Lazily creates the single instance; the class lock makes concurrent first calls share one
     * object.
     */
    public static synchronized PTZBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new PTZBusiness();
        }
        return mInstance;
    }

    private PTZBusiness() {
    }

    /**
     * Starts or stops a PTZ command (21-28 directions, 11-16 zoom/focus/iris, 29 auto-turn).
     *
     * @return false when the request could not be sent (no login, no MAG or no camera)
     */
    public boolean ptzCtrl(Activity activity, GearBean gear, String action, int command) {
        // Index 0 is sent because non-preset commands have no preset number.
        return send(activity, gear, action, command, 0);
    }

    /**
     * Preset commands: 8 sets the preset, 9 clears it, 39 goes to it; index runs from 1 to 256.
     */
    public void ptzPresetCtrl(Activity activity, GearBean gear, String action, int command, int index) {
        // The result of send is dropped, so a caller cannot tell a preset request that was never
        // sent.
        send(activity, gear, action, command, index);
    }

    private boolean send(final Activity activity, GearBean gear, String action, int command, int index) {
        LoginData data = TempData.getIns().getLoginData();
        // Without a login or a camera nothing is sent and false is returned. The same happens
        // below without a MAG server.
        if (null == data || null == gear) {
            return false;
        }
        MAGServer magServer = data.getMAGServer();
        if (null == magServer) {
            return false;
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<PTZControl>");
        xml.append("<SessionId>").append(data.getSessionID()).append("</SessionId>");
        xml.append("<SzCamIndexCode>").append(gear.getSysCode()).append("</SzCamIndexCode>");
        xml.append("<IPtzCommand>").append(command).append("</IPtzCommand>");
        // Only the exact string "START" maps to 0. Any other action, null included, is sent as 1.
        xml.append("<IAction>").append("START".equals(action) ? 0 : 1).append("</IAction>");
        xml.append("<IIndex>").append(index).append("</IIndex>");
        xml.append("<ISpeed>").append(PTZ_SPEED).append("</ISpeed>");
        xml.append("</PTZControl>");

        // The PTZ URL is filled from the MAG address and its HTTP service port.
        String url = String.format(Constants.URL.PTZUrl, magServer.getMAGAddr(), magServer.getMAGHttpSerPort());
        Logger.info(TAG, "url---->" + url + " command=" + command + " action=" + action + " index=" + index);

        RequestParams params = new RequestParams();
        params.put("method", "ptz");
        params.put("param", AsyncHttpExecute.getIns().getMagXml(MAG_COMMAND_PTZ, xml.toString()));
        AsyncHttpExecute.getIns().execute(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Logger.error(TAG, "ptz failed, status=" + statusCode + ", response=" + response);
                // The toast appears only while the activity is still alive, because the response
                // can arrive after it has finished.
                if (activity != null && !activity.isFinishing()) {
                    ToastUtil.showShortToast(activity, "云台控制失败");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logger.info(TAG, "ptz response--->" + response);
            }
        });
        // true means only that the request was queued. The camera's answer arrives later in the
        // handler and is only logged.
        return true;
    }
}
