/*
 * Drives a three-step flow that joins a device to Wi-Fi and then adds it to the user's account.
 * The device is named by a serial number and verification code taken from the launching intent.
 * Progress shows in three status rows with an animation. A lookup task first queries the device
 * with EzvizAPI, and its result decides whether to fail, jump straight to adding, or start
 * one-step Wi-Fi configuration with a multicast lock held. A 55-second main-thread timeout stops
 * configuration and adds the device through EZOpenSDK on a worker thread, then fetches its
 * details, saves them and shows a result panel. Failures go through addCameraFailed, which records
 * the failing step so the retry button can resume from it.
 */
package com.hikvision.ivms8720.ezdevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.utils.NetworkUtil;
import com.framework.utils.LogUtil2;
import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.ConnectionDetector;

import org.json.JSONException;

/**
 * The Handler field is an anonymous inner class bound to this activity; any timeout still pending
 * on it is removed in onDestroy.
 */
@SuppressLint("HandlerLeak")
public class AutoWifiConnectingActivity extends BaseActivity implements OnClickListener {

    
    /**
     * Message codes for mHandler: MSG_ADD_ERROR is sent when the configuration manager throws, and
     * MSG_FOUND_DEVICE is only logged.
     */
    private final static int MSG_FOUND_DEVICE = 0;
    private final static int MSG_ADD_ERROR = 1;
    private static final long OVERTIME_CONNECT_WIFI_REGIST = 1000 * 60;

    /**
     *  STEP1:连接wifi
     *  STEP2:平台注册
     *  STEP3:账号添加
     */
    private static final int STEP_WIFI = 0;
    /**
     * The STEP values double as indexes into txtStatusArr and into each per-step string array, so
     * they must stay 0 to 2 in row order.
     */
    private static final int STEP_PLATFORM = 1;
    private static final int STEP_ACCOUNT = 2;
    
    /**
     * ERROR_ values are stored in errorStep by addCameraFailed and read by retryOnclick.
     * ADDED_BY_OTHER, DEVICE_NOT_EXIST and ADD_SUCCESS are passed to setResultUI instead.
     */
    private static final int ERROR_WIFI_CONNECT = 1000;
    private static final int ERROR_REGIST = 1001;
    private static final int ERROR_ADD_CAMERA = 1002;
    private static final int ADDED_BY_OTHER = 1003;
    private static final int DEVICE_NOT_EXIST = 1004;
    private static final int ADD_SUCCESS = 1005;

    /**
     * Arguments to changeStatuss. STATUS_WIFI_CONNETCTING shares the value 1000 with
     * ERROR_WIFI_CONNECT, but the two sets are switched on in different methods, so they never
     * collide.
     */
    private static final int STATUS_REGISTING = 101;
    private static final int STATUS_ADDING_CAMERA = 102;
    private static final int STATUS_ADD_CAMERA_SUCCESS = 103;
    private static final int STATUS_WIFI_CONNETCTING = 1000;

    /**
     * Reference-counted lock acquired in start() and released and nulled by stopBonjour or
     * stopBonjourOnThread; the null check there keeps a second stop from releasing twice.
     */
    private WifiManager.MulticastLock lock;
    /**
     * Built in init and rebuilt in start() whenever it is null; stopConfigAndBonjour(false) nulls
     * it after stopping, so each configuration run uses a fresh manager.
     */
    private OneStepWifiConfigurationManager oneStepWifiConfigurationManager;
    private Activity mActivity = this;
    private String maskIpAddress;
    private AnimationDrawable animWaiting;
    private String wifiPassword = "";
    private String wifiSSID = "";
    /**
     * Device serial from the intent; the lookup, the add call, the device-info fetch and the
     * MSG_FOUND_DEVICE match all use it.
     */
    private String serialNo;
    /**
     * Last failing step set by addCameraFailed; while it is still 0, retryOnclick does nothing.
     */
    private int errorStep = 0;
    /**
     * Last runnable handed to startOvertimeTimer, kept so that it can be removed from mHandler.
     */
    private Runnable overTimeTimer;
    private GetCamersInfoTask mGetCamersInfoTask;
    private AddDeviceTask mAddDeviceTask;
    /**
     * Code sent with addDevice. It starts as the intent extra and is replaced by any non-empty
     * input accepted in the verify-code dialog.
     */
    private String mVerifyCode = "";
    private SimpleInfoInputDialog verifyCodeDialog;
    /**
     * Result of the lookup task. If it is non-null when the adding step starts, addDevice is
     * skipped and the flow goes straight to fetching device details.
     */
    private CameraInfo mCameraInfo = null;
    /**
     * 是否正在配置中
     */
    private boolean isConfigging = true;

    /**
     * Progress view shown while configuring; setResultUI hides it. The back button asks for
     * confirmation only while it is visible.
     */
    private View addCameraContainer;

    private View lineConnectContainer;
    /** 配置成功显示结果 */
    private View layoutResult;
    /**
     * The three status rows in STEP order, filled by initStatusTxt.
     */
    private TextView[] txtStatusArr;
    /**
     * Wording for all three rows at each step, loaded from string arrays; each array must have no
     * more entries than txtStatusArr has rows.
     */
    private String[] strStatusArrWifi;
    private String[] strStatusArrPlatform;
    private String[] strStatusArrAccount;
    private TextView tvStatusWifi;
    private TextView tvStatusPlatform;
    private TextView tvStatusAccount;

    private View btnRetry;
    private Button btnLineConnect;
    private View btnLineConnetOk;
    private ImageView imgAnimation;
    private ImageView imgViewResult;
    
    private Button btnFinish;

    /**
     * Created during construction on the main thread, so it uses the main looper; the timeout
     * runnable and MSG_ADD_ERROR both run on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_ERROR: {
                    // A configuration manager exception counts as a Wi-Fi step failure, so the
                    // retry it shows restarts configuration.
                    addCameraFailed(ERROR_WIFI_CONNECT, 0);
                }
                break;

                case MSG_FOUND_DEVICE: {
                    DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                    // Logs only when the found device reports a state and its serial matches ours;
                    // any other device is ignored.
                    if (deviceInfo != null && deviceInfo.getState() != null && serialNo != null && serialNo.equals(deviceInfo.getSerialNo())) {
                        LogUtil2.logInfo("-------------------------------------------->deviceInfo.getState().name():" + deviceInfo.getState().name());
                    }

                }

                break;
                default:
                    break;
            }
        };
    };
    /**
     * Set from the fetched model: 1 for NVR models, 2 otherwise; gotoAreaTree reads it.
     */
    private int addSuccessDeviceType;
    /**
     * Item saved after a successful add; passed to the area-tree screen.
     */
    private DeviceListItem itemSuccessAdded = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_connecting);
        // Order matters: init reads the extras and builds the manager, views must exist before
        // listeners and status rows use them, and the lookup runs last because its result drives
        // the UI.
        init();
        findViews();
        setListener();
        initStatusTxt();
        updateStatusTxt(STEP_WIFI);
        // Every later step starts from this task's onPostExecute; when offline, only a toast is
        // shown and the flow goes no further.
        executeGetCamersInfoTask();

    }

    private void init() {
        // 屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // A missing extra gives null, so wifiSSID and wifiPassword can end up null rather than
        // their "" defaults.
        serialNo = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mVerifyCode = intent.getStringExtra("com.videogo.EXTRA_DEVICE_CODE");
        wifiPassword = intent.getStringExtra("com.videogo.EXTRA_WIFI_PASSWORD");
        wifiSSID = intent.getStringExtra("com.videogo.EXTRA_WIFI_SSID");
        // The mask IP is passed to the configuration manager; start() computes it again whenever
        // it rebuilds the manager.
        maskIpAddress = BaseUtil.getMaskIpAddress(getApplicationContext());
        oneStepWifiConfigurationManager = new OneStepWifiConfigurationManager(this, maskIpAddress);

    }

    private void findViews() {
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.ezviz_title_wifi_configing);
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightImg.setVisibility(View.GONE);
        addCameraContainer = findViewById(R.id.addCameraContainer);

        /** 配置成功显示结果 */
        layoutResult = findViewById(R.id.result_container);
        imgViewResult = (ImageView) findViewById(R.id.img_result);
        lineConnectContainer = findViewById(R.id.lineConnectContainer);
        tvStatusWifi = (TextView) findViewById(R.id.txt_config_wifi);
        tvStatusPlatform = (TextView) findViewById(R.id.txt_config_platform);
        tvStatusAccount = (TextView) findViewById(R.id.txt_config_account);
        btnRetry = findViewById(R.id.btnRetry);
        btnLineConnect = (Button) findViewById(R.id.btnLineConnet);
        btnLineConnetOk = findViewById(R.id.btnLineConnetOk);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        btnFinish = (Button) findViewById(R.id.btn_finish);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        btnLineConnect.setOnClickListener(this);
        btnLineConnetOk.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    private void initStatusTxt() {
        // Order must match STEP_WIFI, STEP_PLATFORM, STEP_ACCOUNT, because pos indexes both this
        // array and the highlight check.
        txtStatusArr = new TextView[] { tvStatusWifi, tvStatusPlatform, tvStatusAccount, };
        Resources res = getResources();
        strStatusArrWifi = res.getStringArray(R.array.ezviz_steps_arr_wifi);
        strStatusArrPlatform = res.getStringArray(R.array.ezviz_steps_arr_platform);
        strStatusArrAccount = res.getStringArray(R.array.ezviz_steps_arr_account);
    }

    private void updateStatusTxt(int pos) {
        // An out-of-range pos leaves all rows unchanged.
        if (pos < 0 || pos >= txtStatusArr.length) {
            return;
        }
        int nSelectColor = 0, nSelectSize = 0;
        String[] text = null;
        switch (pos) {
            case STEP_WIFI:
                text = strStatusArrWifi;
                break;

            case STEP_PLATFORM:
                text = strStatusArrPlatform;
                break;

            case STEP_ACCOUNT:
                text = strStatusArrAccount;
                break;
            default:
                return;
        }

        // Rewrites every row with the current step's wording and highlights row pos. Example: pos
        // = STEP_PLATFORM (1) makes row 1 black at 18sp, and rows 0 and 2 grey at 16sp, all
        // showing the platform-step text.
        for (int i = 0; i < text.length; i++) {
            if (i == pos) {
                nSelectColor = android.R.color.black;
                nSelectSize = R.dimen.common_textsize_small_18sp;
            } else {
                nSelectColor = R.color.main_content_text_color_5d;
                nSelectSize = R.dimen.common_textsize_small_16sp;
            }

            txtStatusArr[i].setText(text[i]);
            txtStatusArr[i].setTextColor(getResources().getColor(nSelectColor));
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX rather than
            // sp.
            txtStatusArr[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(nSelectSize));
        }
    }

    private void start() {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        lock = wm.createMulticastLock("videogo_multicate_lock");
        lock.setReferenceCounted(true);
        // Holding a multicast lock lets the app receive multicast packets while configuration
        // runs; each acquire pairs with one release in the stop methods.
        lock.acquire();

        // Unless cancelled, configuration runs the full 55 seconds before the flow moves to adding
        // the device; the timer, not a detected device, triggers the next step.
        startOvertimeTimer(1000 * 55, new Runnable() {
            @Override
            public void run() {
                // startOvertimeTimer posts this to the main thread's handler, so stopBonjour runs
                // on the main thread here.
                stopBonjour();
                // This runnable is already on the main thread, so runOnUiThread runs changeStatuss
                // at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        changeStatuss(STATUS_ADDING_CAMERA);
                    }
                });

            }
        });

        // On a worker thread, any manager left from an earlier run is stopped and discarded, then
        // a fresh one is built and started with the stored SSID and password.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Passing false nulls the manager unless stopping throws, which is why the null
                // check below normally rebuilds it.
                stopConfigAndBonjour(false);
                if (oneStepWifiConfigurationManager == null) {
                    maskIpAddress = BaseUtil.getMaskIpAddress(getApplicationContext());
                    oneStepWifiConfigurationManager = new OneStepWifiConfigurationManager(AutoWifiConnectingActivity.this, maskIpAddress);
                }
                oneStepWifiConfigurationManager.startConfig(wifiSSID, wifiPassword);

            }
        }).start();
    }

    /**
     * Synchronized on the activity, the same monitor as stopConfigAndBonjour. Releases the lock at
     * once and stops the manager on a new thread; onDestroy uses it.
     */
    private synchronized void stopBonjourOnThread() {
        if (lock != null) {
            lock.release();
            lock = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopConfigAndBonjour(false);
            }
        }).start();
    }

    /**
     * With onlyConfig true, only configuration stops and the manager is kept; with false, Bonjour
     * is also stopped and the manager dropped. Exceptions become MSG_ADD_ERROR, so the failure UI
     * runs on the main thread.
     */
    private synchronized void stopConfigAndBonjour(boolean onlyConfig) {
        try {
            if (oneStepWifiConfigurationManager != null) {
                if (onlyConfig) {
                    oneStepWifiConfigurationManager.stopConfig();
                } else {
                    oneStepWifiConfigurationManager.stopConfig();
                    oneStepWifiConfigurationManager.stopBonjour();
                    oneStepWifiConfigurationManager = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_ADD_ERROR);
        }
    }

    /**
     * 停止配置
     */
    private void stopBonjour() {
        // Runs on the calling thread, so the timeout stops the manager on the main thread, unlike
        // stopBonjourOnThread.
        if (lock != null) {
            lock.release();
            lock = null;
        }
        stopConfigAndBonjour(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:{
                // Confirmation is asked only while configuring with the progress view showing;
                // after a failure or on the result panel, back goes straight to the account list.
                if (isConfigging && addCameraContainer.getVisibility() == View.VISIBLE) {
                    showConfirmDialog();
                }else{
                    turnToHomeTabActivity();
                }
            }
                break;

            case R.id.cancel_btn:
                cancelOnClick();
                break;

            case R.id.btnRetry:
                // Marks the flow as configuring again, so back asks for confirmation during the
                // retried step.
                isConfigging = true;
                retryOnclick();
                break;

            case R.id.btnLineConnetOk:
                lineConnectOkClick();
                break;
            case R.id.btn_finish:
                gotoAreaTree();
                break;
            default:
                break;
        }
    }

    private void gotoAreaTree() {
        // Only type 2 (non-NVR) items open the area tree; this screen finishes either way.
        if (addSuccessDeviceType == 2) {
            Intent iTree = new Intent(AutoWifiConnectingActivity.this, DeviceAreaTreeListActivity.class);
            iTree.putExtra("DEVICE", itemSuccessAdded);
            startActivity(iTree);
        }
        finish();
    }

    private void cancelOnClick() {
        lineConnectContainer.setVisibility(View.GONE);
        addCameraContainer.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.auto_wifi_title_add_device);
    }

    private void retryOnclick() {
        // Wi-Fi and platform failures both restart configuration from scratch, and an add failure
        // retries only the account step. With errorStep 0, nothing happens.
        switch (errorStep) {
            case ERROR_WIFI_CONNECT:
            case ERROR_REGIST:
                changeStatuss(STATUS_WIFI_CONNETCTING);
                break;
            case ERROR_ADD_CAMERA:
                changeStatuss(STATUS_ADDING_CAMERA);
                break;
            default:
                break;
        }
    }

    private void lineConnectOkClick() {
        // 点击确认后，重新添加设备
        btnRetry.setVisibility(View.GONE);
        btnLineConnect.setVisibility(View.GONE);
        changeStatuss(STATUS_ADDING_CAMERA);
    }

    private void showConfirmDialog() {
        // The dialog is shown before its window content is set, which is when the custom layout
        // can be installed.
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();

        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_notice);
        TextView textViewTitle = (TextView) window.findViewById(R.id.tv_title);
        textViewTitle.setVisibility(View.GONE);
        View viewTitleDivider = window.findViewById(R.id.view_title_divider);
        viewTitleDivider.setVisibility(View.GONE);
        TextView textViewContent = (TextView) window.findViewById(R.id.tv_content);
        textViewContent.setText(R.string.auto_wifi_dialog_connecting_msg);

        Button btnExit = (Button) window.findViewById(R.id.cancel_btn);
        btnExit.setText(R.string.update_exit);
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the dialog and leaves through turnToHomeTabActivity; Wait only
                // closes it, and configuration carries on.
                alertDialog.cancel();
                turnToHomeTabActivity();
            }
        });

        Button btnWait = (Button) window.findViewById(R.id.confirm_btn);
        btnWait.setText(R.string.wait);
        btnWait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }

    /**
     * Opens the account list and finishes this activity; onDestroy then stops the timer and
     * configuration.
     */
    protected void turnToHomeTabActivity() {
        startActivity(new Intent(mActivity, EzvizAccountListActivity.class));
        finish();
    }

    private void changeStatuss(int status) {
        // Drives every progress transition, and calls itself to move from adding to success.
        LogUtil2.logInfo("changeStatuss:" + status);
        switch (status) {
            case STATUS_ADDING_CAMERA:
                updateStatusTxt(STEP_ACCOUNT);
                imgAnimation.setImageResource(R.drawable.auto_account_wait);
                animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
                animWaiting.start();
                btnRetry.setVisibility(View.GONE);
                btnLineConnect.setVisibility(View.GONE);

                // Without a lookup result, the device is added through EZOpenSDK. With one,
                // addDevice is skipped, the cached info gets status 1, and the flow goes straight
                // to fetching details.
                if (mCameraInfo == null) {
                    executeAddDeviceTask(serialNo, mVerifyCode); // 添加设备
                } else {
                    mCameraInfo.setStatus(1);
                    changeStatuss(STATUS_ADD_CAMERA_SUCCESS);
                }
                break;
            // This branch touches no views directly, so the add worker thread may enter it.
            // setResultUI posts its own work to the UI thread.
            case STATUS_ADD_CAMERA_SUCCESS:

                // 请求最新的设备信息
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Up to three fetches: a null result uses one try, a BaseException ends
                        // the loop at once, and success sets tryCount to 0. If no fetch succeeds,
                        // no result panel appears and the animation keeps running.
                        int tryCount = 3;
                        while (tryCount > 0) {
                            try {
                                EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfoBySerial(serialNo);
                                if (deviceInfo != null) {
                                    tryCount = 0;
                                    DeviceListItem item = new DeviceListItem();
                                    item.deviceName = deviceInfo.getDeviceName();
                                    item.deviceSerialNumber = deviceInfo.getDeviceSerial();
                                    item.deviceCategory = deviceInfo.getCategory();
                                    // NVR models get type 1 and all others type 2; only type 2
                                    // opens the area tree on finish.
                                    if (DeviceListItem.isNVR(deviceInfo.getModel())) {
                                        item.deviceType = 1;
                                    } else {
                                        item.deviceType = 2;
                                    }
                                    addSuccessDeviceType = item.deviceType;
                                    // The item is saved before the result panel is shown, so it is
                                    // stored even if the screen is finishing.
                                    SpfUtil.save(item);
                                    itemSuccessAdded = item;
                                    // Skips the result panel when the activity is finishing.
                                    if (!isFinishing()) {
                                        setResultUI(ADD_SUCCESS);
                                    }
                                } else {
                                    tryCount--;
                                }
                            } catch (BaseException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }).start();

                break;
            case STATUS_REGISTING:
                updateStatusTxt(STEP_PLATFORM);
                imgAnimation.setImageResource(R.drawable.auto_server_wait);
                animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
                animWaiting.start();
                btnRetry.setVisibility(View.GONE);
                btnLineConnect.setVisibility(View.GONE);
                break;

            case STATUS_WIFI_CONNETCTING:
                // Full restart of the Wi-Fi step: row 0 is highlighted, the animation is shown
                // again, and start() takes a new lock and replaces any pending timeout.
                updateStatusTxt(STEP_WIFI);
                imgAnimation.setVisibility(View.VISIBLE);
                imgAnimation.setImageResource(R.drawable.auto_wifi_wait);
                animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
                animWaiting.start();
                btnRetry.setVisibility(View.GONE);
                btnLineConnect.setVisibility(View.GONE);

                start();
                break;
            default:
                break;
        }
    }

    private void executeAddDeviceTask(final String deviceSerial, final String validateCode) {
        // When offline, only a toast appears; no failure state is set, so the animation keeps
        // running and retry stays hidden.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showShortToast(mActivity, R.string.networkOffline);
        } else {
            new Thread(new Runnable() {
                // The counter lives on the runnable, so each call gets its own three attempts.
                int tryCount = 3;

                @Override
                public void run() {
                    while (tryCount > 0) {
                        try {
                            EZOpenSDK.getInstance().addDevice(deviceSerial, validateCode);
                            // Called on the worker thread; the success branch only starts another
                            // thread, so no view is touched here.
                            changeStatuss(STATUS_ADD_CAMERA_SUCCESS);
                            return;
                        } catch (BaseException e) {
                            e.printStackTrace();
                            tryCount--;
                            // Earlier failures are retried at once with no delay; only the third
                            // exception's code reaches the UI.
                            if (tryCount <= 0) {
                                // 错误处理会更新界面，需在主线程执行
                                final int errorCode = e.getErrorCode();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleTransferAPICode(errorCode);
                                    }
                                });
                            }
                        }
                    }
                }
            }).start();
        }
    }

    private void handleTransferAPICode(int internetCode) {
        switch (internetCode) {
            // Code 200 leads to success. Each listed code shows its toast and marks the account
            // step failed, and 5002 also opens the verification-code error dialog. Any other code
            // changes nothing, leaving progress as it was.
            case 200:
                changeStatuss(STATUS_ADD_CAMERA_SUCCESS);
                break;
            case 5000:
                ToastUtil.showShortToast(mActivity, R.string.ezviz_device_added_by_user);
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            case 5001:
                ToastUtil.showShortToast(mActivity, R.string.scan_device_add_by_others);
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            case 2000:
                ToastUtil.showShortToast(mActivity, R.string.device_not_exist);
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            case 2007:
                ToastUtil.showShortToast(mActivity, R.string.serial_number_error);
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            case 5002:
                showVerifyCodeErrorDialog();
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            case 2009:
                ToastUtil.showShortToast(mActivity, R.string.ezviz_connect_time_out);
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 验证码错误弹框
     */
    private void showVerifyCodeErrorDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_notice);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tv_title);
        textViewTitle.setVisibility(View.GONE);
        View viewTitleDivider = window.findViewById(R.id.view_title_divider);
        viewTitleDivider.setVisibility(View.GONE);
        TextView textViewContent = (TextView) window.findViewById(R.id.tv_content);
        textViewContent.setText(R.string.input_device_verify_code_error);

        Button btnCancel = (Button) window.findViewById(R.id.cancel_btn);
        // Cancel closes the dialog and shows the retry button, which retries the account step
        // since errorStep is ERROR_ADD_CAMERA.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                btnRetry.setVisibility(View.VISIBLE);
            }
        });

        Button btnOK = (Button) window.findViewById(R.id.confirm_btn);
        btnOK.setText(R.string.retry);
        // Retry opens the input dialog so a new code can be entered.
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showVerifyCodeDialog();
            }
        });

        // Dismissal by either button closes the soft keyboard through MyApplication.
        alertDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyApplication.getInstance().closeIme(mActivity);
            }
        });
    }

    /**
     * 展示输入验证码弹框
     */
    private void showVerifyCodeDialog() {
        verifyCodeDialog = new SimpleInfoInputDialog(mActivity, getResources().getString(R.string.input_device_verify_code),
                getResources().getString(R.string.input_device_verify_code_msg), getResources().getString(R.string.input_device_verify_code));
        verifyCodeDialog.show();
        verifyCodeDialog.setCancelBtnVisible(false);
        verifyCodeDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by back or an outside touch, and its cancel button is
        // hidden, so only valid input closes it.
        verifyCodeDialog.setCancelable(false);
        verifyCodeDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strVerifyCode = verifyCodeDialog.getEdtInput();
                // Empty input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(strVerifyCode)) {
                    ToastUtil.showShortToast(mActivity, R.string.ezviz_edit_verify_code_error);
                } else {
                    // Must be set before changeStatuss, because the adding step passes mVerifyCode
                    // to executeAddDeviceTask.
                    mVerifyCode = strVerifyCode;
                    isConfigging = true;
                    changeStatuss(STATUS_ADDING_CAMERA);
                    InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    verifyCodeDialog.dismiss();
                }
            }
        });

    }

    /**
     * Only one timeout is pending at a time: an earlier one is removed before run is posted to the
     * main thread's handler, on the main looper's clock.
     */
    private void startOvertimeTimer(long delay, final Runnable run) {
        cancelOvertimeTimer();
        overTimeTimer = run;
        // The delay is in milliseconds; start() passes 55000.
        mHandler.postDelayed(run, delay);
    }

    /**
     * Removes the pending timeout but keeps the field set; removing it again has no effect.
     */
    private void cancelOvertimeTimer() {
        if (overTimeTimer != null) {
            mHandler.removeCallbacks(overTimeTimer);
        }
    }

    private void addCameraFailed(int errorStep, int errorCode) {

        // A failure ends configuring, so back leaves without confirmation; retryOnclick reads
        // errorStep.
        this.isConfigging = false;
        this.errorStep = errorStep;

        // Each case calls updateStatusTxt first and then overwrites the failing row with the
        // failure text. Reversing the order would let updateStatusTxt replace the failure text
        // with the normal step wording.
        switch (errorStep) {
            case ERROR_WIFI_CONNECT:
                updateStatusTxt(STEP_WIFI);
                btnRetry.setVisibility(View.VISIBLE);
                imgAnimation.setImageResource(R.drawable.failure_wifi);
                tvStatusWifi.setText(getResources().getString(R.string.auto_wifi_connecting_wifi_failure));
                break;

            case ERROR_REGIST:
                updateStatusTxt(STEP_PLATFORM);
                btnRetry.setVisibility(View.VISIBLE);
                btnLineConnect.setVisibility(View.GONE);

                imgAnimation.setImageResource(R.drawable.failure_server);
                tvStatusPlatform.setText(getResources().getString(R.string.auto_wifi_connecting_platform_failure));
                break;
            case ERROR_ADD_CAMERA:
                updateStatusTxt(STEP_ACCOUNT);
                btnRetry.setVisibility(View.VISIBLE);
                btnLineConnect.setVisibility(View.GONE);

                imgAnimation.setImageResource(R.drawable.failure_account);
                tvStatusAccount.setText(getResources().getString(R.string.auto_wifi_connecting_account_failure));
                break;
            default:
                break;
        }

    }
    
    private void setResultUI(int msgType) {

        // Posted to the UI thread because the device-info worker thread is the caller.
        runOnUiThread(new Runnable() {
            public void run() {
                
                int imgResId = 0;
                int btnStringResId = 0;
                // 更新UI
                layoutResult.setVisibility(View.VISIBLE);
                // The views are swapped before msgType is checked, so an unlisted type still shows
                // the result panel, with the image and button text left unchanged.
                addCameraContainer.setVisibility(View.GONE);

                switch (msgType) {
                    case ADDED_BY_OTHER:
                        imgResId = R.drawable.failure_account;
                        btnStringResId = R.string.certain;
                        break;
                    case DEVICE_NOT_EXIST:
                        imgResId = R.drawable.failure_wifi;
                        btnStringResId = R.string.certain;
                        break;
                    case ADD_SUCCESS:
                        imgResId = R.drawable.success;
                        // On success, the finish button runs gotoAreaTree.
                        btnStringResId = R.string.add_to_platform;
                        break;
                    default:
                        return;
                }
                imgViewResult.setImageResource(imgResId);
                btnFinish.setText(btnStringResId);
            }
        });

    }

    
    @Override
    public void onBackPressed() {
        // Hardware back goes through the same logic as the title back button.
        mBack.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timeout is removed first so it cannot start adding after the screen is gone; then
        // the lock and manager are stopped off the UI thread.
        cancelOvertimeTimer();
        stopBonjourOnThread();

        if (mGetCamersInfoTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result
            // reaches the finished screen.
            mGetCamersInfoTask.cancel(true);
            mGetCamersInfoTask = null;
        }
        if (mAddDeviceTask != null) {
            mAddDeviceTask.cancel(true);
            mAddDeviceTask = null;
        }
    }

    private void executeGetCamersInfoTask() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showShortToast(mActivity, R.string.networkOffline);
        } else {
            // Starts a new lookup only if none is running; a finished task is replaced.
            if (mGetCamersInfoTask == null || mGetCamersInfoTask.getStatus() != Status.RUNNING) {
                mGetCamersInfoTask = new GetCamersInfoTask();
                mGetCamersInfoTask.execute();
            }
        }
    }

    /**
     * Looks up the device before configuring. Its result decides between failing, configuring
     * Wi-Fi, or going straight to adding.
     */
    private class GetCamersInfoTask extends AsyncTask<Void, Void, CameraInfo> {

        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CameraInfo doInBackground(Void... params) {
            CameraInfo cameraInfo = null;
            // Returns null when finishing; onPostExecute also returns early in that case.
            if (isFinishing()) {
                return cameraInfo;
            }
            // With no network, null is returned while mErrorCode stays 0. onError(0) then falls to
            // its default, so configuration still starts.
            if (ConnectionDetector.isNetworkAvailable(AutoWifiConnectingActivity.this)) {
                try {
                    cameraInfo = EzvizAPI.getInstance().getCameraInfo(1, serialNo);
                } catch (BaseException e) {
                    e.printStackTrace();
                    mErrorCode = e.getErrorCode();
                }
            }
            return cameraInfo;
        }

        @Override
        protected void onPostExecute(CameraInfo result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }

            if (result != null) {
                mCameraInfo = result;
                // Status 1 fails the account step with the added-by-user toast; any other status
                // starts Wi-Fi configuration.
                if (mCameraInfo.getStatus() == 1) {
                    ToastUtil.showShortToast(mActivity, R.string.ezviz_device_added_by_user);
                    addCameraFailed(ERROR_ADD_CAMERA, 0);
                } else {
                    changeStatuss(STATUS_WIFI_CONNETCTING);
                }
            } else {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // 20021 skips configuration and goes straight to adding. The listed codes fail the
            // account step, some with a toast. Any other code, including 0, starts configuration.
            switch (errorCode) {
            case 2000:
            case 20002:
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                ToastUtil.showShortToast(mActivity, R.string.device_not_exist);
                break;
            case 2002:
            case 20022:
            case 20024:
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                ToastUtil.showShortToast(mActivity, R.string.scan_device_add_by_others);
                break;
            case 2007:
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                ToastUtil.showShortToast(mActivity, R.string.serial_number_error);
                break;
            case 2009:
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                ToastUtil.showShortToast(mActivity, R.string.ezviz_connect_time_out);
                break;
            case 10002:
            case 10003:
            case 20004:
                addCameraFailed(ERROR_ADD_CAMERA, 0);
                break;
            case 20021:
                changeStatuss(STATUS_ADDING_CAMERA);
                break;
            default:
                changeStatuss(STATUS_WIFI_CONNETCTING);
                break;
            }
        }
    }

    /**
     * Adds a device through TransferAPI. A BaseException becomes a failed Result carrying its
     * error code, so handleTransferAPICode treats it like a response. A JSONException leaves
     * mResult as it was, which is null on a first run, and a null result marks the account step
     * failed.
     */
    class AddDeviceTask extends AsyncTask<Void, Void, TransferAPI.Result> {
        private String mDeviceSerial;
        private String mValidateCode;
        private TransferAPI.Result mResult;

        public AddDeviceTask(String deviceSerial, String validateCode) {
            mDeviceSerial = deviceSerial;
            mValidateCode = validateCode;
        }

        @Override
        protected TransferAPI.Result doInBackground(Void... params) {
            try {
                mResult = TransferAPI.addDevice(mDeviceSerial, mValidateCode);
            } catch (BaseException e) {
                e.printStackTrace();
                mResult = new TransferAPI.Result();
                mResult.setSucceed(false);
                mResult.setCode(e.getErrorCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(TransferAPI.Result result) {
            super.onPostExecute(result);
            if (result != null) {
                handleTransferAPICode(result.getCode());
            } else {
                addCameraFailed(ERROR_ADD_CAMERA, 0);
            }
        }
    }

}
