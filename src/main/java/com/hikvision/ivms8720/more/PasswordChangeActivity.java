/*
 * Runs a screen where the user types the current password and a new one twice, watches the new
 * password's strength as they type, and submits the change. On start it fetches the platform's
 * minimum strength level, which later blocks weak passwords and picks the hint text at the bottom.
 * Submitting takes one of two paths, chosen by whether a user name came in the launch intent. One
 * is a combined change-and-login request that stores the returned session data and opens the main
 * screen. The other is a session-based change that logs out on success. Network callbacks post
 * message codes to a handler, which shows or hides the progress dialog and runs the next step.
 */
package com.hikvision.ivms8720.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.ToastUtils;
import com.framework.base.BaseActivity;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.PointMath;
import com.framework.utils.StringUtil2;
import com.framework.widget.PasswordLevelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.LoginBusiness;
import com.hikvision.ivms8720.login.PswdLevelBusiness;
import com.hikvision.ivms8720.login.PushManager;
import com.hikvision.ivms8720.login.bean.FetchPswdLevelResponse;
import com.hikvision.ivms8720.login.bean.LoginBody;
import com.hikvision.ivms8720.login.bean.PushServer;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.bean.LogoutBody;
import com.hikvision.ivms8720.more.bean.PasswordChangeBody;
import com.hikvision.ivms8720.msgcentre.ModelAccessController;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class PasswordChangeActivity extends BaseActivity {

    /**
     * Log tag taken from the class's simple name, used by every log call here except the two
     * request-URL logs, which use "debug".
     */
    private final String TAG = PasswordChangeActivity.class.getSimpleName();

    /**
     * The three input fields are read only in isEditTextOK, which copies their trimmed text into
     * the str* fields below.
     */
    private EditText mCurrentPswd;
    private EditText mNewPswd;
    private EditText mNewPswdConfirm;

    private PasswordLevelView pswdLevelView;
    private TextView pswdLevelTextView;

    private TextView txtBottomPswdInfo;

    /**
     * Filled by isEditTextOK on each submit click. modifyPasswordAndLogin and modifyPassword read
     * these fields, so they hold the values from the last check that passed.
     */
    private String strOriginPswd;
    private String strNewPswd;
    private String strNewPswdConfirm;
    /**
     * User name sent with the change-and-login request and passed to the strength calculation on
     * every keystroke. onCreate sets it, falling back to the saved Config name.
     */
    private String strUserName;

    /**
     * Intent extra key. Its presence, even with an empty value, keeps isFromLogin true.
     */
    public static final String KEY_USER_NAME = "KEY_USER_NAME";

    /**
     * True unless the launching intent lacks KEY_USER_NAME. It picks between
     * modifyPasswordAndLogin and modifyPassword on submit.
     */
    private boolean isFromLogin = true;

    // 平台要求的密码强度级别
    private int curPlatformPswdLevel;

    /**
     * Called only from the handler's code 2, after a successful change-and-login. It opens the
     * main screen and closes both this screen and any open login screen.
     */
    private void onLoginSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // 登录成功后，关闭登录界面
        MyApplication.getInstance().finishActivityIfExist(
                LoginActivity.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hikvi_more_change_pswd);
        // A present extra marks the login flow. An empty value there is still replaced by the
        // Config name on the next line, but isFromLogin stays true.
        if (getIntent().hasExtra(KEY_USER_NAME))
        {
            strUserName = getIntent().getStringExtra(KEY_USER_NAME);
        }
        else{
            isFromLogin = false;
        }
        strUserName = TextUtils.isEmpty(strUserName) ? Config.getIns().getName() : strUserName;
        // Views must exist before the level request starts, because its success message writes
        // into txtBottomPswdInfo.
        initView();
        getPlatformPswdLevel();

    }

    /**
     * Wires the title bar's back and done actions and the live strength meter. Nothing is sent
     * until the done action passes isEditTextOK.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.tx_pswd_change);
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightImg.setImageResource(R.drawable.iv_done);
        // The done action validates first because validation also loads the str* fields the
        // request methods send. The dialog is shown through the handler before either request
        // starts.
        findViewById(R.id.title_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditTextOK()) {
                    // 找到所有UI相关操作, 转移到UIhandler上进行
                    mHandler.sendEmptyMessage(DIALOG_SHOW);
                    if(isFromLogin) {
                        modifyPasswordAndLogin();
                    }
                    else {
                        modifyPassword();
                    }
                }
            }
        });

        txtBottomPswdInfo = (TextView) findViewById(R.id.txt_pswd_level_info);

        mCurrentPswd = (EditText) findViewById(R.id.edt_pswd_origin);
        mNewPswd = (EditText) findViewById(R.id.edt_pswd_new);

        pswdLevelView = (PasswordLevelView) findViewById(R.id.level_pswd);
        pswdLevelTextView = (TextView) findViewById(R.id.txt_level_pswd_name);

        mNewPswdConfirm = (EditText) findViewById(R.id.edt_pswd_new_repeat);
        // Only the new-password field drives the meter. The confirm field is compared as plain
        // text at submit time.
        mNewPswd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The level is recomputed from the whole current text on each change, with the
                // user name as input. The view keeps this as its current level, which isEditTextOK
                // and the login request read later.
                PasswordLevelView.LevelType type = PswdLevelBusiness.getIns().calculatePswdLevel(strUserName, s.toString());
                pswdLevelView.setLevel(type);
                // The label starts hidden in the layout state it was given and becomes visible on
                // the first keystroke. After that it is only relabelled.
                if (View.GONE == pswdLevelTextView.getVisibility()){
                    pswdLevelTextView.setVisibility(View.VISIBLE);
                }
                pswdLevelTextView.setText(type.label);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获取平台的密码强度级别
     */
    private void getPlatformPswdLevel(){
        RequestParams params = new RequestParams();
        params.put("mimeType", "json");
        String url = String.format(Constants.URL.fetchPasswordLevel, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url + '?' + params.toString());

        AsyncHttpExecute.getIns().execute(url, params,
                new NetCallBack(curActivityInstance) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        Logger.info(TAG,
                                "onFailure response--->" + responseString);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        super.onSuccess(arg0, arg1, arg2);

                        FetchPswdLevelResponse fetchPswdLevelResponse = null;
                        Logger.info(TAG, "onSuccess response--->" + arg2);

                        try {
                            // Parse errors are caught and logged, leaving the response null so the
                            // status check below skips it.
                            Type type = new TypeToken<FetchPswdLevelResponse>() {
                            }.getType();
                            fetchPswdLevelResponse = new Gson().fromJson(arg2, type);
                        } catch (Exception e) {
                            Logger.info(TAG, e.getMessage());
                            e.printStackTrace();
                        }

                        if (null != fetchPswdLevelResponse &&
                                200 == fetchPswdLevelResponse.getStatus())
                        {
                            FetchPswdLevelResponse.Params mParams = fetchPswdLevelResponse.getParams();
                            // A 200 reply with no params still posts the success message, so the
                            // hint is set for level 0, the low text.
                            if (null!=mParams){
                                curPlatformPswdLevel = mParams.getPlatformPasswordLevel();
                            }
                            mHandler.sendEmptyMessage(GET_PLATFORM_PSWD_LEVEL_SUCCESS);
                        }
                    }
                });

    }

    /**
     * @param serverAddr 服务器地址
     * @return 登录地址，无法解析时为null
     */
    private String getLoginAddr(String serverAddr){
        if (!StringUtil2.isBlank(serverAddr)){

            // 得到最后一个/的索引位置
            int lastIndexOf = serverAddr.lastIndexOf("/");
            if (lastIndexOf != -1){

                // 得到最后一个:的索引位置
                int lastIndexOf1 = serverAddr.lastIndexOf(":");
                if (lastIndexOf1 < lastIndexOf){

                    return serverAddr.substring(lastIndexOf + 1);
                }
                else{

                    return serverAddr.substring(lastIndexOf + 1, lastIndexOf1);
                }
            }
        }
        return null;
    }

    /**
     * 登录情况下的修改后密码，直接重新登录到主界面
     */
    protected void modifyPasswordAndLogin() {

        // Captured before the request so the callback stores the same address it was sent with,
        // even if Config changes meanwhile.
        final String strServAddr = Config.getIns().getServerAddr();

        RequestParams params = new RequestParams();
        params.put("username", strUserName);
        params.put("oldPassword", StringUtil2.md5Upper(strOriginPswd));
        params.put("newPassword", StringUtil2.md5Upper(strNewPswd));
        params.put("passwordLevel", pswdLevelView.getCurrentLevel());
        params.put("mac", PointMath.getMacAddress(this));
        params.put("loginAddr", getLoginAddr(strServAddr));

        String url = String.format(Constants.URL.loginModifyPassword, Constants.URL.getCommon_url());
        Logger.info("debug", "url--->" + url);

        AsyncHttpExecute.getIns().execute(url, params,
                new NetCallBack(curActivityInstance) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        Logger.info(TAG,
                                "onFailure response--->" + responseString);
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        super.onSuccess(arg0, arg1, arg2);

                        LoginBody loginBody = null;
                        Logger.info(TAG, "onSuccess response--->" + arg2);

                        loginBody = AsyncHttpExecute.getIns()
                                .parser(arg2, LoginBody.class);
                        // An unparsable body, a body without params, and a body without a session
                        // ID are all treated as failures. Each dismisses the dialog and shows a
                        // toast.
                        if (loginBody == null) {
                            mHandler.sendEmptyMessage(0);
                            ToastUtils.showToast(PasswordChangeActivity.this, R.string.getDataErr);
                            return;
                        } else if (loginBody.getParams() == null) {
                            // 登录失败
                            mHandler.sendEmptyMessage(0);

                            // Status 207 and 231 get their own messages. For 231 the server's
                            // description is shown when it is not blank, and every other status
                            // gets the generic login error.
                            switch (loginBody.getStatus()) {
                                case 207:
                                    ToastUtils.showToast(PasswordChangeActivity.this, R.string.serverErr);
                                    break;
                                case 231:
                                    if (StringUtil2.isBlank(loginBody
                                            .getDescription())) {
                                        ToastUtils.showToast(PasswordChangeActivity.this, R.string.getDataErr);
                                    } else {
                                        ToastUtils.showMessage(PasswordChangeActivity.this, loginBody.getDescription());
                                    }
                                    break;
                                default:
                                    ToastUtils.showToast(PasswordChangeActivity.this, R.string.loginErr);
                                    break;
                            }

                        } else {
                            if (StringUtil2.isBlank(loginBody.getParams()
                                    .getSessionID())) {
                                mHandler.sendEmptyMessage(0);
                                ToastUtils.showToast(PasswordChangeActivity.this, R.string.getDataErr);
                                return;
                            }
                            // On success the wrong-password count is reset and the new plain
                            // password, name, ports, session ID and store and platform flags are
                            // saved. The server address written here is then overwritten a few
                            // lines down with the common URL value.
                            Config.getIns().setCountWrongPswd(0);
                            Config.getIns().setServerAddr(strServAddr);
                            Config.getIns().setPsw(strNewPswd);
                            Config.getIns().setName(strUserName);
                            Config.getIns().setMspHttpPort(loginBody.getParams().getMspHttpPort());

                            Config.getIns().setServerAddr(Constants.URL.getCommon_url());
                            // 保存sessionId到配置文件
                            Config.getIns().setSessionID(
                                    loginBody.getParams().getSessionID());
                            Config.getIns().setHasMultipleStore(loginBody.getParams().getHasMultipleStore());
                            Config.getIns().setIsComplexBuilding(loginBody.getParams().getPlatformId());

                            // Auto-login is switched on so later launches can reuse the saved
                            // credentials. logout clears this flag again.
                            Config.getIns().setAutoLogin(true);

                            String loginAddr = getLoginAddr(strServAddr);
                            Config.getIns().setServerAddrs(loginAddr);

                            PushServer pushServer = loginBody.getParams().getPushServer();
                            if (pushServer != null)
                            {
                                Config.getIns().setPushIp(pushServer.getPushServerAddr());
                                Config.getIns().setPushPort(pushServer.getPushServerPort());
                            }

                            // 保存登录返回参数
                            TempData.getIns().setLoginData(loginBody.getParams());

                            // Both model-access analyses run only when the application flag is
                            // set. The version analysis below always runs.
                            if (MyApplication.getInstance().isUseModelAccess)
                                MyApplication.getInstance().analystModelInfo(loginBody.getParams().getModel());

                            if (MyApplication.getInstance().isUseModelAccess)
                            ModelAccessController.getIns()
                                    .analystWorkshopModelInfo(loginBody.getParams()
                                            .getPlatformId(), loginBody.getParams().getModel());

                            LoginBusiness.getIns().analystVersionInfo(
                                    loginBody.getParams().getVersion());

                            // Code 2 makes the handler dismiss the dialog and open the main
                            // screen. This happens on the handler's thread, not inside this
                            // callback.
                            mHandler.sendEmptyMessage(2);
                            return;
                        }

                    }
                });
    }

    /**
     * 修改密码
     */
    protected void modifyPassword(){

        String rawSessionId = Config.getIns().getSessionID();

        // With no saved session ID it toasts and returns without any request or handler message.
        if (StringUtil2.isBlank(rawSessionId)) {
            ToastUtils.showToast(curActivityInstance.getApplicationContext(),
                    curActivityInstance.getApplicationContext().getString(
                            R.string.txtExceptionOper));
            return;
        }

        RequestParams params = new RequestParams();
        params.put("sessionID", rawSessionId);
        params.put("oldPassword", StringUtil2.md5Upper(strOriginPswd));
        params.put("newPassword", StringUtil2.md5Upper(strNewPswd));

        String url = String.format(Constants.URL.modifyPassword, Constants.URL.getCommon_url());
        Logger.info("debug", "url--->" + url);

        AsyncHttpExecute.getIns().execute(url, params,
                new NetCallBack(curActivityInstance) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        Logger.info(TAG,
                                "onFailure response--->" + responseString);
                        mHandler.sendEmptyMessage(CHANGE_PSWD_FAIL);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        super.onSuccess(arg0, arg1, arg2);

                        PasswordChangeBody passwordChangeBody = null;
                        Logger.info(TAG, "onSuccess response--->" + arg2);

                        passwordChangeBody = AsyncHttpExecute.getIns()
                                .parser(arg2, PasswordChangeBody.class);

                        if (null == passwordChangeBody) {
                            mHandler.sendEmptyMessage(CHANGE_PSWD_FAIL);
                            return;
                        }
                        else if (passwordChangeBody.getStatus() == 200) {
                            mHandler.sendEmptyMessage(CHANGE_PSWD_SUCCESS);
                        }
                        else{
                            // The description travels in the message bundle because the handler
                            // decides whether a toast is shown: only when "info" is non-null.
                            Message msg = Message.obtain();
                            msg.what = CHANGE_PSWD_FAIL;
                            Bundle bundle = new Bundle();
                            bundle.putString("info", passwordChangeBody.getDescription());
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Runs after a successful change. It logs out of the push services on a background thread,
     * reports the logout to the server, clears the session ID, auto-login flag and saved password,
     * and opens the login screen with isLogout set. The server reply only picks a toast, because
     * the local state is cleared right after the request is queued, without waiting for the
     * answer.
     */
    private void logout(){
        try {

            // 后台 logout 登出
            final PushManager mPushManager = new PushManager(MyApplication.getInstance().getApplicationContext());
            // MAG and HPNS logouts run on a plain thread, in that order, so the network calls stay
            // off the main thread. Nothing waits for them to finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 注销MAG
                    mPushManager.logoutToMAG();

                    // 注销HPNS
                    mPushManager.logoutToHPNS();
                }
            }).start();


            // 前端上报logout
            String rawSessionId = Config.getIns().getSessionID();

            // A blank session ID ends the method here, before the local state is cleared or the
            // login screen opens.
            if (StringUtil2.isBlank(rawSessionId)) {
                ToastUtils.showToast(curActivityInstance.getApplicationContext(),
                        curActivityInstance.getApplicationContext().getString(
                                R.string.txtExceptionOper));
                return;
            }

            RequestParams params = new RequestParams();
            params.put("sessionID", rawSessionId);

            String url = String.format(Constants.URL.logout, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);

            AsyncHttpExecute.getIns().execute(url, params,
                    new NetCallBack(curActivityInstance) {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            Logger.info(TAG,
                                    "onFailure response--->" + responseString);
                            onLogOutFailed();
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            super.onSuccess(arg0, arg1, arg2);

                            LogoutBody logoutBody = null;
                            Logger.info(TAG, "onSuccess response--->" + arg2);

                            logoutBody = AsyncHttpExecute.getIns()
                                    .parser(arg2, LogoutBody.class);

                            if (null == logoutBody) {
                                onLogOutFailed();
                            }
                            else if (logoutBody.getStatus() == 200) {
                                onLogOutSuccess();
                            }
                            else{
                                onLogOutFailed();
                            }
                        }
                    });


            // 清空SessionId
            Config.getIns().setSessionID("");

            // 清除自动登录标志
            Config.getIns().setAutoLogin(false);

            // 清除保存的记录密码
            Config.getIns().setPsw("");

            // 启动登录界面
            Intent intent = new Intent(curActivityInstance.getApplicationContext(),
                    LoginActivity.class);
            // The login screen receives isLogout = true, and MyApplication.exitToLogin is called
            // after it is started.
            intent.putExtra("isLogout", true);
            curActivityInstance.startActivity(intent);

            MyApplication.exitToLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogOutFailed(){
        ToastUtils.showToast(curActivityInstance.getApplicationContext(),
                curActivityInstance.getApplicationContext().getString(
                        R.string.logout_failed));
    }

    /**
     * Shown on a 200 logout reply. The message tells the user the password changed and they must
     * log in again.
     */
    private void onLogOutSuccess(){
        ToastUtils.showToast(curActivityInstance.getApplicationContext(),
                curActivityInstance.getApplicationContext().getString(
                        R.string.change_pswd_success_and_relogin));
    }

    /**
     * Checks run in order and the first failure shows its own toast and returns false. First, all
     * three fields must be non-empty after trimming. Next, the two new entries must match exactly.
     * Last, the meter's level must be at least the platform level. For example, a meter level of 1
     * against a platform level of 2 is rejected, with the label for 2 inserted into the toast.
     */
    private boolean isEditTextOK() {
        strOriginPswd = mCurrentPswd.getText().toString().trim();
        strNewPswd = mNewPswd.getText().toString().trim();
        strNewPswdConfirm = mNewPswdConfirm.getText().toString().trim();

        if (strOriginPswd.isEmpty() || strNewPswd.isEmpty()
                || strNewPswdConfirm.isEmpty()) {
            Logger.info(TAG, "strOriginPswd.isEmpty() || strNewPswd.isEmpty() || strNewPswdConfirm.isEmpty()");
            ToastUtils.showToast(PasswordChangeActivity.this, R.string.change_pswd_not_input);
            return false;
        }

        if (!strNewPswd.equals(strNewPswdConfirm)) {
            Logger.info(TAG, "not the same new pawd!");
            ToastUtils.showToast(PasswordChangeActivity.this, R.string.change_pswd_new_pswd_not_same);
            return false;
        }

        if (pswdLevelView.getCurrentLevel() < curPlatformPswdLevel)
        {
            Logger.info(TAG, "pswd level < curPlatformPswdLevel!");
            String levelLabel = PswdLevelBusiness.getIns().getLevelStrByValue(curPlatformPswdLevel);
            String levelStr = String.format(getResources().getString(R.string.change_pswd_level_toast), levelLabel);
            ToastUtils.showMessage(PasswordChangeActivity.this, levelStr);
            return false;
        }

        return true;
    }

    /**
     * 新密码是否符合规定
     * */
    private boolean isNewPswdlegal(String str) {
        String format = "^((?=.*[a-z])(?=.*[0-9])|(?=.*[A-Z])(?=.*[0-9])|(?=.*[A-Z])(?=.*[a-z])|(((?=.*[a-z])|(?=.*[0-9])|(?=.*[A-Z]))(?=.*\\W)))[a-zA-Z0-9\\W]{8,32}$";
        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper. Network
     * callbacks and the click handler all route dialog work through it.
     */
    private final MsgHandler mHandler = new MsgHandler();

    /**
     * Message codes for the handler. They must stay distinct from each other and from the raw
     * codes 0 and 2 used by the change-and-login path.
     */
    private final int CHANGE_PSWD_SUCCESS = 0x11;
    private final int CHANGE_PSWD_FAIL = 0x12;
    private final int DIALOG_SHOW = 0x13;
    private final int GET_PLATFORM_PSWD_LEVEL_SUCCESS = 0x04;

    @SuppressLint("HandlerLeak")
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // CHANGE_PSWD_SUCCESS starts logout before dismissing the dialog. CHANGE_PSWD_FAIL
            // dismisses it and toasts only a non-null "info". Code 0 only dismisses. Code 2
            // dismisses and opens the main screen.
            switch (msg.what) {
                case CHANGE_PSWD_SUCCESS:
                    logout();
                    ProgressDialogUtil.dismissProgress();
                    break;
                case CHANGE_PSWD_FAIL:
                    ProgressDialogUtil.dismissProgress();
                    Bundle bundle = msg.getData();
                    // Failure messages sent without data give an empty bundle from getData, so str
                    // is null and no toast appears.
                    String str = (bundle == null) ? null : (String)bundle.get("info");
                    if (str != null)
                    {
                        ToastUtils.showMessage(curActivityInstance, str);
                    }
                    break;
                case DIALOG_SHOW:
                    ProgressDialogUtil.showProgress(curActivityInstance,
                            R.string.change_pswd_uploading);
                    break;
                case 0:
                    ProgressDialogUtil.dismissProgress();
                    break;

                case 2:
                    ProgressDialogUtil.dismissProgress();
                    onLoginSuccess();
                    break;

                case GET_PLATFORM_PSWD_LEVEL_SUCCESS:
                {
                    int pswdLevelResid;
                    // Maps the fetched platform level to the bottom hint: 2 gives the high text, 1
                    // the mid text, and 0 or any other value the low text.
                    switch (curPlatformPswdLevel)
                    {
                        case 2:
                            pswdLevelResid = R.string.change_pswd_info_high;
                            break;
                        case 1:
                            pswdLevelResid = R.string.change_pswd_info_mid;
                            break;
                        case 0:
                        default:
                            pswdLevelResid = R.string.change_pswd_info_low;
                            break;
                    }
                    txtBottomPswdInfo.setText(getResources().getString(pswdLevelResid));
                }
                    break;

                default:
                    break;
            }
        }
    }

}
