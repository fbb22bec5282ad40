/*
 * Holds one shared instance that signs in to the EzvizAPI SDK and requests the account over HTTP.
 * It also holds a static EzvizQrcodeDeviceInfo that the scan, serial-input and connect screens
 * fill and read in turn. login falls back to the class constants when it is given empty strings.
 * getEzvizAccount sends a request only when Config holds a non-blank session ID.
 */
package com.hikvision.ivms8720.ezdevice;

import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.ezdevice.bean.EzvizQrcodeDeviceInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.LoginInfo;

public class EzvizBussiness {

    private static final String TAG = EzvizBussiness.class.getSimpleName();

    /**
     * Created eagerly and the constructor is private, so getIns always returns this same object.
     */
    private static final EzvizBussiness bussiness = new EzvizBussiness();

    public static final String EZVIZ_ACCOUNT = "your_ezviz_account";

    public static final String EZVIZ_PASSWORD = "your_ezviz_password";

    public static final String IS_FROM_SERIAL_NO_INPUT = "IS_FROM_SERIAL_NO_INPUT";

    /**
     * 萤石摄像机的通过二维码扫描的serialNo,verifyCode等
     */
    public static EzvizQrcodeDeviceInfo ezvizQrcodeDeviceInfo = new EzvizQrcodeDeviceInfo();

    private EzvizBussiness() {
    }

    public static EzvizBussiness getIns() {
        return bussiness;
    }

    /***
     * 登录到萤石sdk
     */
    public boolean login(String ezvizAccount, String ezvizPassword) {
        // A thrown BaseException is printed and the method returns false, the same result as a
        // rejected login.
        boolean loginIsSuccess = false;
        LoginInfo loginInfo = new LoginInfo();
        // Only the exact empty string selects the constant, and whitespace is passed on as is.
        // Both arguments must be non-null, because equals is called on them.
        String mAccount = ezvizAccount.equals("") ? EZVIZ_ACCOUNT : ezvizAccount;
        String mPassword = ezvizPassword.equals("") ? EZVIZ_PASSWORD : ezvizPassword;
        loginInfo.setAccount(mAccount);
        // The SDK receives the password only after it passes through StringUtil2.md5Lower.
        loginInfo.setPassword(StringUtil2.md5Lower(mPassword));
        try {
            loginIsSuccess = EzvizAPI.getInstance().login(loginInfo);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return loginIsSuccess;
    }


    public void getEzvizAccount(TextHttpResponseHandler ezvizAccountHttpResponseHandler) {
        // Locks on the singleton, so concurrent callers build and hand off their requests one at a
        // time.
        synchronized (getIns()) {
            String sessionID = Config.getIns().getSessionID();
            // With a blank session ID no request is made and the handler is never invoked.
            if (!StringUtil2.isBlank(sessionID)) {
                RequestParams params = new RequestParams();
                params.put("sessionID", sessionID);
                // Constants.URL.getEzvizAccount is a format pattern whose placeholder is filled
                // with the common base URL.
                String url = String.format(Constants.URL.getEzvizAccount, Constants.URL
                        .getCommon_url());
                AsyncHttpExecute.getIns().execute(url, params,
                        ezvizAccountHttpResponseHandler, new SyncHttpClient());
            }
        }
    }

}
