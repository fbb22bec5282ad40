/*
 * Runs the login screen. It fills the fields with the saved user name and password, and when
 * auto-login is stored it jumps straight to the pattern-lock or main screen. Otherwise it posts
 * the form to the server when the login button is clicked. The callback in login() turns each
 * server status into a prompt, or into a wrong-password count that shows the captcha row from the
 * third failure, or into a success path that writes the session into Config and TempData. Progress
 * and navigation go through MsgHandler messages (0 hide progress, 1 show, 2 success, 20 redraw
 * captcha), so the network callbacks and the UI steps share one queue. MyTextWatcher records
 * whether the credentials were edited, and that decides where onLoginSuccess goes.
 */
package com.hikvision.ivms8720.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.gesture.PatternLockActivity;
import com.hikvision.ivms8720.gesture.PatternLockUtils;
import com.hikvision.ivms8720.login.bean.FetchCaptchaResponse;
import com.hikvision.ivms8720.login.bean.LoginBody;
import com.hikvision.ivms8720.login.bean.LoginData;
import com.hikvision.ivms8720.login.bean.PushServer;
import com.hikvision.ivms8720.login.verifycodeview.VerifyCodeView;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.PasswordChangeActivity;
import com.hikvision.ivms8720.msgcentre.ModelAccessController;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 功  能: 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Kept so the anonymous callbacks and dialog listeners can reach the activity, because inside
     * them `this` is the callback object.
     */
    private Activity mActivity = this;

    private EditText mEdtName; // 用户名
    private EditText mEdtPsw; // 用户密码
    private View mLogin; // 登录
    private ImageView iv_login_set; // 设置
    private ImageView iv_login_icon;
    private EditText edtVerifyCode;
    private VerifyCodeView viewVerifyCode;
    private View layoutVerifyCode;

    private FrameLayout fl_login;

    /**
     * Read from Config in initData. When it is true, the screen hands off to the next activity at
     * once and no login request is sent.
     */
    private boolean mIsAutLogin; // 是否自动登录
    /**
     * Set by MyTextWatcher on any change to either field and never reset in this class.
     * onLoginSuccess reads it to choose between the pattern lock and the main screen.
     */
    private boolean mIsUserNameOrPswdEditted = false; // 用户是否修改过用户名或密码

    /**
     * mName and mPsw hold the text captured from the fields when login is clicked; validateData
     * and login() read these copies, not the fields.
     */
    private String mName = ""; // 用户名
    private String mPsw = ""; // 用户密码
    private String mServAddr; // 服务器地址
    /**
     * strCaptcha is the text drawn by VerifyCodeView. strCaptchaKey is sent as captchaKey in
     * login() and stays empty until a captcha fetch or a 205 reply fills it.
     */
    private String strCaptcha = "";
    private String strCaptchaKey = "";

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that builds the activity, which is the main thread.
     */
    private final Handler mHandler = new MsgHandler();

    /**
     * One watcher instance is shared by the name and password fields, so an edit to either one
     * flips the same flag.
     */
    private MyTextWatcher mTextWatcher = new MyTextWatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView because every findViewById depends on it.
        // initView must come before initData because initData writes into mEdtName and mEdtPsw,
        // and initData may finish the activity.
        setContentView(R.layout.hikvi_login);
        MyApplication.addActivity(this);
        initView();
        initData();
        setStatusTranslucent();
    }

    private void setStatusTranslucent() {
        // FLAG_TRANSLUCENT_STATUS is only available from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 功   能：初始化控件
     */
    private void initView() {
        mEdtName = (EditText) findViewById(R.id.edt_name);
        if (StringUtil2.isNotEmpty(mName)) {
            mEdtName.setText(mName);
        }
        mEdtPsw = (EditText) findViewById(R.id.edt_psw);
        mLogin = findViewById(R.id.but_login);
        mLogin.setOnClickListener(this);

        layoutVerifyCode = findViewById(R.id.layout_verify_code);
        edtVerifyCode = (EditText) findViewById(R.id.edt_verify_code);
        viewVerifyCode = (VerifyCodeView) findViewById(R.id.verify_code);
        viewVerifyCode.setOnClickListener(this);

        fl_login = (FrameLayout) findViewById(R.id.fl_login);

        iv_login_set = (ImageView) findViewById(R.id.iv_login_set);
        iv_login_set.setOnClickListener(this);

        iv_login_icon = (ImageView) findViewById(R.id.iv_login_icon);
        // The wrong-password count is persisted in Config. If three or more failures were recorded
        // earlier, the captcha row appears at startup and a fresh captcha is requested before any
        // login attempt.
        if (Config.getIns().getCountWrongPswd() >= 3) {
            layoutVerifyCode.setVisibility(View.VISIBLE);
            getVerifyCode();
        }
    }

    /**
     * 功   能：初始化数据
     */
    private void initData() {
        mName = Config.getIns().getName();
        if (!StringUtil2.isBlank(mName)) {
            mEdtName.setText(mName);
            // Puts the cursor after the restored name; for a five-letter name the selection index
            // is 5.
            mEdtName.setSelection(mName.length());
        }
        mPsw = Config.getIns().getPsw();
        if (!StringUtil2.isBlank(mPsw)) {
            mEdtPsw.setText(mPsw);
        }

        // 调整布局 listener
        final float nowDensity = getResources().getDisplayMetrics().density;
        // Runs on every layout pass of the tree. The listener is never removed, so the icon and
        // button spacing is recomputed each time the keyboard opens or closes.
        fl_login.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // 计算根布局高度与 fl_login 高度之差
                        int heightDiff = fl_login.getRootView()
                                .getHeight()
                                - fl_login.getHeight();
                        // 软键盘高度在 100 以上说明软键盘显示了
                        if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件

                            // With the keyboard up, the icon keeps its 68 dp size but its margins
                            // shrink to 8 dp above and below, and the button's top margin drops to
                            // 16 dp. This reduces the vertical space used by the form.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    (int) (68 * nowDensity),
                                    (int) (68 * nowDensity));
                            params.setMargins(0, (int) (8 * nowDensity),
                                    0, (int) (8 * nowDensity));
                            iv_login_icon.setLayoutParams(params);

                            LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            loginBtnParams.setMargins((int) (46 * nowDensity),
                                    (int) (16 * nowDensity),
                                    (int) (46 * nowDensity), 0);
                            mLogin.setLayoutParams(loginBtnParams);

                        } else { // 大小小于100时，一般为隐藏虚拟键盘事件

                            // With the keyboard hidden, the roomier spacing returns: 72 dp above
                            // and 36 dp below the icon, and a 32 dp top margin on the button.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    (int) (68 * nowDensity),
                                    (int) (68 * nowDensity));
                            params.setMargins(0, (int) (72 * nowDensity), 0,
                                    (int) (36 * nowDensity));
                            iv_login_icon.setLayoutParams(params);

                            LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            loginBtnParams.setMargins((int) (46 * nowDensity),
                                    (int) (32 * nowDensity),
                                    (int) (46 * nowDensity), 0);
                            mLogin.setLayoutParams(loginBtnParams);
                        }

                    }
                });

        // The auto-login flag is set to true by every successful login further down. Later
        // launches therefore skip the form, and finish() removes this activity from the back
        // stack.
        mIsAutLogin = Config.getIns().isAutoLogin();
        if (mIsAutLogin) {
            // 调用后台获取萤石账号的操作
            EzvizBussiness.getIns().getEzvizAccountInBackgroud();

            Intent intent = null;
            if (PatternLockUtils.hasPattern()) { // 如果已经设置了手势密码，显示手势密码界面
                intent = new Intent(this, PatternLockActivity.class);
                intent.putExtra("isAutoLogin", true);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 功   能：验证数据
     */
    private boolean validateData() {
        // All three checks run even after one fails, so an empty name and an empty password
        // produce two toasts in a row.
        boolean flag = true;

        if (StringUtil2.isBlank(mName)) {
            ToastUtils.showToast(this, R.string.tx_name_isnull);
            flag = false;
        }

        if (StringUtil2.isBlank(mPsw)) {
            ToastUtils.showToast(this, R.string.tx_psw_isnull);
            flag = false;
        }

        // The captcha field is only required while its row is visible, which happens after three
        // recorded wrong passwords.
        if (View.VISIBLE == layoutVerifyCode.getVisibility()) {
            if (TextUtils.isEmpty(edtVerifyCode.getText())) {
                ToastUtils.showToast(this, R.string.tx_verify_code_isnull);
                flag = false;
            }
        }

        return flag;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Dismisses any progress dialog left open when the user comes back from another activity,
        // for example after being sent to SetServerActivity.
        cancelProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserNameOrPswdListener();

        // 每次回到登录界面，都会执行这里
        MyApplication.initControlFlags();
    }

    /**
     * 功   能：设置监听器，监听用户名或密码是否有编辑过的动作
     */
    private void setUserNameOrPswdListener() {
        // Attached here and not in onCreate, so the text initData restores into the fields does
        // not count as an edit. Later setText("") calls in login()'s callback do set the flag.
        mEdtName.addTextChangedListener(mTextWatcher);
        mEdtPsw.addTextChangedListener(mTextWatcher);
    }

    // 从服务器地址中截取最后一个 "/" 与最后一个 ":" 之间的主机部分
    private String getLoginAddr(String severAddr) {
        String subStr = null;
        if (!StringUtil2.isBlank(severAddr)) {
            int lastSpePos = severAddr.lastIndexOf("/");
            if (lastSpePos != -1) {
                int colonPos = severAddr.lastIndexOf(":");
                if (colonPos < lastSpePos) {
                    subStr = severAddr.substring(lastSpePos + 1);
                } else {
                    subStr = severAddr.substring(lastSpePos + 1, colonPos);
                }
            }
        }

        return subStr;
    }

    public String getAddr(String servAddr) {
        String subStr = null;
        if (!StringUtil2.isBlank(servAddr)) {
            int lastSpePos = servAddr.lastIndexOf("/");
            if (lastSpePos != -1) {
                int colonPos = servAddr.lastIndexOf(":");
                if (colonPos == -1) {
                    subStr = servAddr.substring(lastSpePos + 1);
                } else {
                    subStr = servAddr.substring(lastSpePos + 1, colonPos);
                }
            }
        }

        return subStr;
    }

    /**
     * 功   能：登录服务器
     */
    private void login() {
        try {
            // 获取配置好的服务器地址
            mServAddr = Config.getIns().getServerAddr();

            // Message 0 hides any progress dialog first. The user is then sent to the server
            // settings screen and no request is made.
            if (StringUtil2.isBlank(mServAddr)) {
                mHandler.sendEmptyMessage(0);
                ToastUtils.showToast(this, R.string.server_address_empty);
                gotoServerSet();
                return;
            }

            // Progress is shown before the request. Every later outcome posts 0, or posts 2, whose
            // onLoginSuccess also cancels the dialog, so the dialog is always closed.
            mHandler.sendEmptyMessage(1);

            RequestParams reqParams = new RequestParams();
            reqParams.put("username", mName);
            // The raw password is never sent. It goes through StringUtil2.md5Upper, while the
            // password level is computed locally from the plain name and password.
            reqParams.put("password", StringUtil2.md5Upper(mPsw));
            reqParams.put("passwordLevel", PswdLevelBusiness.getIns().calculatePswdLevel(mName, mPsw).value);
            reqParams.put("mac", PointMath.getMac(mActivity));
            reqParams.put("loginAddr", getLoginAddr(mServAddr));
            // The captcha text and key are sent on every attempt, whether or not the captcha row
            // is visible.
            reqParams.put("captcha", edtVerifyCode.getText().toString());
            reqParams.put("captchaKey", strCaptchaKey);

            String url = String.format(Constants.URL.login, Constants.URL.getCommon_url());
            System.out.println("url--->" + url);
            AsyncHttpExecute.getIns().execute(url, reqParams,
                    new NetCallBack(mActivity, true) {
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            Logger.info(TAG, "onFailure response--->"
                                    + responseString);
                            Logger.info(TAG, "onFailure Throwable--->"
                                    + throwable.getMessage());
                            // Only hides the progress dialog. Any user-facing error comes from the
                            // NetCallBack superclass.
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              String response) {
                            Logger.info(TAG, "onSuccess response--->"
                                    + response);
                            // A reply that cannot be parsed gives null and ends with the generic
                            // data-error toast.
                            LoginBody loginBody = AsyncHttpExecute
                                    .getIns().parser(response,
                                            LoginBody.class);
                            if (null == loginBody) {
                                mHandler.sendEmptyMessage(0);
                                ToastUtils.showToast(mActivity,
                                        R.string.getDataErr);
                                return;
                            }
                            // Any status other than 200 is an error. Progress is hidden first,
                            // then the switch picks the message.
                            if (200 != loginBody
                                    .getStatus()) { // 有错误信息
                                mHandler.sendEmptyMessage(0);

                                LoginData loginData = loginBody.getParams();
                                String strDescription = loginBody.getDescription();
                                switch (loginBody.getStatus()) {
                                    // Statuses 202, 203 and 204 each open the same dialog with a
                                    // different message. Its confirm button leads to
                                    // PasswordChangeActivity.
                                    case 202:
                                        String strSevenDes = getResources().getString(R.string.login_pswd_login_first);
                                        showChangePswdDialog(strSevenDes);
                                        break;
                                    case 203:
                                        String strSixDes = getResources().getString(R.string.login_pswd_level_low);
                                        showChangePswdDialog(strSixDes);
                                        break;
                                    case 204:
                                        String strEightDes = getResources().getString(R.string.login_pswd_overtime);
                                        showChangePswdDialog(strEightDes);
                                        break;
                                    // Status 205 clears the password and raises the persistent
                                    // failure count. For example, a stored 2 becomes 3, and if the
                                    // reply carries both captcha and key, the captcha row is
                                    // shown. Clearing the field also fires MyTextWatcher, so the
                                    // next success goes to the main screen.
                                    case 205:
                                        ToastUtils.showToast(mActivity,
                                                R.string.pswErr);
                                        mEdtPsw.setText("");
                                        int countWrongPswd = Config.getIns().getCountWrongPswd();
                                        countWrongPswd += 1;
                                        Config.getIns().setCountWrongPswd(countWrongPswd);
                                        if (countWrongPswd >= 3) {
                                            if (null != loginData
                                                    && !TextUtils.isEmpty(loginData.getCaptcha())
                                                    && !TextUtils.isEmpty(loginData.getCaptchaKey())) {
                                                strCaptcha = loginData.getCaptcha();
                                                strCaptchaKey = loginData.getCaptchaKey();
                                                layoutVerifyCode.setVisibility(View.VISIBLE);
                                                // The fetch started here replaces the strCaptcha and
                                                // strCaptchaKey just taken from loginData once its
                                                // reply arrives.
                                                getVerifyCode();
                                            }
                                        }
                                        break;
                                    case 207:
                                        ToastUtils.showToast(mActivity,
                                                R.string.serverErr);
                                        break;
                                    case 220:
                                        ToastUtils.showToast(mActivity,
                                                R.string.nameNotExist);
                                        break;
                                    // Status 221 shows the same wrong-password toast as 205 but
                                    // leaves the failure count unchanged.
                                    case 221:
                                        ToastUtils.showToast(mActivity,
                                                R.string.pswErr);
                                        mEdtPsw.setText("");
                                        break;
                                    // Uses the server's own description when it has one. A visible
                                    // captcha is cleared and reloaded so the next attempt uses a
                                    // new one.
                                    case 231:
                                        if (StringUtil2.isBlank(strDescription)) {
                                            ToastUtils.showToast(mActivity,
                                                    R.string.getDataErr);
                                        } else {
                                            ToastUtils.showToast(mActivity, strDescription);
                                        }
                                        mEdtPsw.setText("");
                                        if (View.VISIBLE == layoutVerifyCode.getVisibility()) {
                                            edtVerifyCode.setText("");
                                            getVerifyCode();
                                        }
                                        break;
                                    case 240:
                                        ToastUtils
                                                .showToast(mActivity,
                                                        R.string.userFrozen);

                                        break;
                                    case 241:
                                        ToastUtils.showToast(mActivity,
                                                R.string.userIsLogin);

                                        break;
                                    default:
                                        ToastUtils
                                                .showToast(mActivity,
                                                        R.string.loginErr);
                                        break;
                                }

                            } else { // 登录成功
                                // A 200 reply without a session ID counts as a data error, and
                                // nothing is written to Config.
                                if (StringUtil2.isBlank(loginBody.getParams()
                                        .getSessionID())) {
                                    mHandler.sendEmptyMessage(0);
                                    ToastUtils.showToast(mActivity,
                                            R.string.getDataErr);
                                    return;
                                }
                                // Resetting the count means the captcha row will not appear at the
                                // next launch.
                                Config.getIns().setCountWrongPswd(0);
                                // 保存登录信息
                                Config.getIns().setServerAddr(mServAddr);
                                Config.getIns().setPsw(mPsw);
                                Config.getIns().setName(mName);
                                Config.getIns().setMspHttpPort(
                                        loginBody.getParams()
                                                .getMspHttpPort());
                                // The server address is written twice. This later value,
                                // Constants.URL.getCommon_url(), is the one left in Config.
                                Config.getIns().setServerAddr(
                                        Constants.URL.getCommon_url());
                                Config.getIns()
                                        .setSessionID(
                                                loginBody.getParams()
                                                        .getSessionID());
                                Config.getIns().setHasMultipleStore(
                                        loginBody.getParams()
                                                .getHasMultipleStore());
                                // setIsComplexBuilding is given the reply's platform id.
                                Config.getIns().setIsComplexBuilding(loginBody.getParams().getPlatformId());
                                // Makes the next launch take the auto-login branch in initData.
                                Config.getIns().setAutoLogin(true);

                                // Stores the host part from getLoginAddr, which is null when the
                                // address has no "/".
                                Config.getIns().setServerAddrs(getLoginAddr(mServAddr));

                                PushServer pushServer = loginBody.getParams().getPushServer();
                                // The push address and port are only overwritten when the reply
                                // includes pushServer, so earlier values stay otherwise.
                                if (null != pushServer) {
                                    Config.getIns().setPushIp(pushServer.getPushServerAddr());
                                    Config.getIns().setPushPort(pushServer.getPushServerPort());
                                }

                                TempData.getIns().setLoginData(loginBody.getParams());

                                // 解析model字段，保存到内存中
                                if (MyApplication.getInstance().isUseModelAccess) {
                                    MyApplication.getInstance().analystModelInfo(loginBody.getParams().getModel());
                                }
                                // 解析version字段，保存到Constants.VERSION中, 然后保存到Config
                                LoginBusiness.getIns().analystVersionInfo(loginBody.getParams().getVersion());

                                // 解析读取到的模块类型信息
                                // 如果打开此开关，视频门口机相关功能将会调用新的访问方式
                                if (MyApplication.getInstance().isUseModelAccess) {
                                    MyApplication.isUseNewInterfaceForVideoDoor = true;
                                    ModelAccessController.getIns().analystWorkshopModelInfo(
                                            loginBody.getParams().getPlatformId(),
                                            loginBody.getParams().getModel());
                                }

                                // Navigation is left to the handler, which calls onLoginSuccess.
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception raised while building or submitting the request hides progress and
            // shows the generic login error.
            mHandler.sendEmptyMessage(0);
            ToastUtils.showToast(this, R.string.loginErr);
        }
    }

    /**
     * Asks the captcha endpoint for JSON. On status 200 it stores the captcha and key and posts 20
     * so VerifyCodeView redraws. A failure only logs, and the old image stays. If params is null,
     * 20 is still posted and the previous strCaptcha is drawn again.
     */
    private void getVerifyCode() {
        RequestParams reqParams = new RequestParams();
        reqParams.put("mimeType", "json");
        String url = String.format(Constants.URL.fetchCaptcha, Constants.URL.getCommon_url());
        Logger.info("debug", "url--->" + url + "?" + reqParams.toString());
        NetCallBack callBack = new NetCallBack(mActivity) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.info(TAG, "onFailure response--->"
                        + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.info(TAG, "onSuccess response--->"
                        + responseString);

                FetchCaptchaResponse captchaResponse = null;
                try {
                    Type type = new TypeToken<FetchCaptchaResponse>() {
                    }.getType();
                    // A Gson parse error is caught and leaves captchaResponse null, so nothing is
                    // updated.
                    captchaResponse = new Gson().fromJson(responseString, type);
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage());
                    e.printStackTrace();
                }

                if (null != captchaResponse
                        && 200 == captchaResponse.getStatus()) {
                    FetchCaptchaResponse.Params params = captchaResponse.getParams();
                    if (null != params) {
                        strCaptcha = params.getCaptcha();
                        strCaptchaKey = params.getCaptchaKey();
                    }

                    mHandler.sendEmptyMessage(20);
                }
            }
        };
        AsyncHttpExecute.getIns().execute(url, reqParams, callBack);
    }

    private void showChangePswdDialog(String des) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown. Setting the custom layout afterwards is what makes it stick.
        alertDialog.show();
        // The dialog can only be closed through one of its two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_notice);

        // 自定义对话框标题
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        tvTitle.setText("提  示");

        // 自定义对话框内容
        TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
        tvContent.setText(des);

        // 取消按钮
        Button btnCancel = (Button) window.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        // 确定按钮
        Button btnOK = (Button) window.findViewById(R.id.confirm_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

                // Both pattern-lock flags are reset before another activity starts. gotoServerSet
                // does the same.
                PatternLockUtils.isNeedShowPatternLock = false;
                PatternLockUtils.isHomeKeyPressed = false;

                Intent intent = new Intent(mActivity, PasswordChangeActivity.class);
                // The trimmed name from the field is passed on, not the mName captured at click
                // time.
                intent.putExtra("KEY_USER_NAME", mEdtName.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * 功   能：去配置服务器页面
     */
    private void gotoServerSet() {

        // Resets the same two pattern-lock flags before the server settings screen opens.
        PatternLockUtils.isNeedShowPatternLock = false;
        PatternLockUtils.isHomeKeyPressed = false;

        startActivity(new Intent(this, SetServerActivity.class));
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.but_login: // 登录

                // The field text is copied into mName and mPsw first, because validateData and
                // login read only these copies.
                mName = mEdtName.getText().toString();
                mPsw = mEdtPsw.getText().toString();
                if (validateData()) {
                    // 登录
                    login();
                }
                break;
            case R.id.iv_login_set: // 配置服务器地址
                gotoServerSet();
                break;
            // Tapping the captcha image fetches a new captcha.
            case R.id.verify_code: // 刷新验证码
                getVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 功   能：显示登录进度条
     */
    private void showLoginProgress() {
        ProgressDialogUtil.showProgress(this, R.string.login_process_tip);
    }

    /**
     * 功   能：取消进度条
     */
    private void cancelProgress() {
        ProgressDialogUtil.dismissProgress();
    }

    /**
     * 功   能：登录成功
     */
    private void onLoginSuccess() {
        ToastUtils.showToast(this, R.string.login_success);
        // The dialog is dismissed here because the success path posts 2 instead of 0.
        cancelProgress();
        Intent intent = null;

        // 如果用户未修改用户名或密码，并且已经设置了手势密码，显示手势密码界面
        if (!mIsUserNameOrPswdEditted && PatternLockUtils.hasPattern()) {

            intent = new Intent(this, PatternLockActivity.class);
            intent.putExtra("isAutoLogin", true);
        } else { // 否则进入主页面
            // 只要是进入了主界面，需要将home键是否按下标识位设置为false
            PatternLockUtils.isHomeKeyPressed = false;
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        // finish() runs right after startActivity, so back from the next screen does not return
        // here. The background account fetch then starts.
        finish();

        // 调用后台获取萤石账号的操作
        EzvizBussiness.getIns().getEzvizAccountInBackgroud();
    }

    /**
     * The inner handler holds a reference to the activity. onDestroy clears its queue so no queued
     * message runs after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: // 取消进度条
                    cancelProgress();
                    break;
                case 1:
                    // 显示进度条
                    showLoginProgress();
                    break;
                case 2: // 登录成功
                    onLoginSuccess();
                    break;
                // Messages 5, 6 and 7 each rerun login() with the current mName and mPsw.
                case 5:
                    login();
                    break;
                case 6:
                    login();
                    break;
                case 7:
                    login();
                    break;
                case 20: // 修改验证码
                    // Draws whatever strCaptcha holds at the time the message is handled.
                    viewVerifyCode.updateVarifyCode(strCaptcha);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 功   能：用于EditText控件监听，监听用户名或密码是否编辑过
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Fires for any change in either field, including programmatic setText calls made
            // after onResume attached the watcher.
            mIsUserNameOrPswdEditted = true;
            Logger.info(TAG, "onTextChanged: UserName Or Pswd Editted");
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);

        // Drops queued messages such as a pending 2, so a finished request cannot start navigation
        // from a destroyed activity. Any open progress dialog is then dismissed.
        mHandler.removeCallbacksAndMessages(null);
        ProgressDialogUtil.dismissProgress();
        super.onDestroy();
    }

}
