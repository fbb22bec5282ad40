/*
 * Lets the user pick one of the Ezviz accounts sent by the platform, log in with it and bind the
 * device from the scanned QR data to that account. The QR data is held in the static
 * EzvizBussiness.ezvizQrcodeDeviceInfo. onCreate fetches the account list. The login button then
 * starts a chain: EzvizLoginTask, then GetDeviceInfoTask to probe the serial, then either a direct
 * EZOpenSDK add with retries or a verify-code dialog whose code is checked through TransferAPI.
 * Result codes from each step lead to toasts, a retry dialog, a jump to AutoWifiNetConfigActivity,
 * or saving the device locally and opening DeviceListActivity. Every async task is kept in a
 * field, so a second start while one of its kind is running is ignored.
 */
package com.hikvision.ivms8720.ezdevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.utils.NetworkUtil;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.ezdevice.bean.EzvizAccountInfo;
import com.hikvision.ivms8720.ezdevice.bean.EzvizAccountInfoResponse;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @ClassName: EzvizAccountListActivity
 * @Description:Activity中展示已配置萤石账号
 *               萤石平台账号信息由平台下发， 包括userName和password
 *               登录账号后，根据二维码扫描到的信息在账号下增加设备
 *               1）如果是用户登录账号后自己扫码配置的设备，应该自动添加到设备列表中 --返回错误码5000
 *               2）如果是设备被其它人占用，需要提示用户，并丢弃二维码 -- 返回错误码5001
 *               3）如果设备被其它用户占用，但需要去挤占， 需要提示用户输入安全码进行挤占-- 返回错误码20002
 */
public class EzvizAccountListActivity extends BaseActivity {

    private static final String TAG = EzvizAccountListActivity.class.getSimpleName();

    /**
     * Holds the activity so anonymous listeners and inner tasks can pass it where `this` would
     * mean the inner object.
     */
    private EzvizAccountListActivity mActivity = this;

    /**
     * Set only from a successful account-list response and null until then; getChoosedAccount and
     * the login button treat null as nothing to choose from.
     */
    private List<EzvizAccountInfo> accountList;
    /**
     * Created lazily on the first list refresh; item clicks go through it to change which account
     * is checked.
     */
    private EzvizAccountRadioBtnAdapter mAdapter;

    /**
     * Written by the network callback inside GetAccountListTask and read in that task's
     * onPostExecute; reset to null when the request fails.
     */
    private EzvizAccountInfoResponse mEzvizAccountInfoResponse;

    /**
     * Kept so a running login is not started twice and can be cancelled in onDestroy.
     */
    private EzvizLoginTask mEzvizLoginTask;

    /**
     * Kept for the same reasons as the login task: the RUNNING guard and cancellation in
     * onDestroy.
     */
    private GetAccountListTask mGetAccountListTask;
    private GetDeviceInfoTask mGetDeviceInfoTask;

    /**
     * 被选中的账号， 登录账号时使用
     */
    private EzvizAccountInfo accountInfo;

    /**
     * 显示被挂载设备的图像和名称
     */
    private ImageView imgViewDeviceImg;
    private TextView txtDeviceTitle;

    /**
     * 显示账号信息列表视图
     */
    private ListView listViewEzvizAccounts;

    private Button btnLogin;

    /**
     * 验证码输入对话框
     */
    private SimpleInfoInputDialog verifyCodeDialog;

    /**
     * 用户输入的验证码字符串
     */
    private String strVerifyCode;

    /**
     * 本Activity是否是从序列号输入界面跳过来的
     */
    private boolean isFromSerialNoInputActivity = false;

    /**
     * 验证用户输入的验证码是否正确
     */
    private CheckVerifyCodeTask mCheckVerifyCodeTask;

    /**
     * Built while the activity object is created on the main thread, so runnables posted to it run
     * on the main thread; LocalAddDeviceRunnable relies on this for its toast.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_ezviz_account_list_activity);
        // Order matters: initView looks up the views that initListeners and setDeviceImgAndName
        // use, so calling either of those before it would hit null fields.
        initData();
        initView();
        initListeners();

        setDeviceImgAndName();
        // 获取萤石平台登录账号信息
        exeGetAccountListTask();
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to false when the extra is absent. In checkVerifyCode it decides whether the
        // user is asked for a verify code or sent to Wi-Fi configuration.
        isFromSerialNoInputActivity = intent.getBooleanExtra("IS_FROM_SERIAL_NO_INPUT", false);
    }

    /**
     * 设置设备对应的图标和名称
     */
    private void setDeviceImgAndName() {
        // Default image. It is kept when the type is empty, has no '-', or its second part is not
        // a key in the map.
        int imgResId = R.drawable.ezviz_pic_default;
        if (EzvizBussiness.ezvizQrcodeDeviceInfo != null) {
            // Keys are lowercase, so the token taken from the device type is lowercased before
            // lookup.
            Map<String, Integer> deviceTypeImgMap = new HashMap<String, Integer>();
            deviceTypeImgMap.put("c1", R.drawable.ezviz_pic_c1);
            deviceTypeImgMap.put("c2", R.drawable.ezviz_pic_c2);
            deviceTypeImgMap.put("c2c", R.drawable.ezviz_pic_c2c);
            deviceTypeImgMap.put("c2mini", R.drawable.ezviz_pic_c2mini);
            deviceTypeImgMap.put("c2s", R.drawable.ezviz_pic_c2s);
            deviceTypeImgMap.put("c3", R.drawable.ezviz_pic_c3);
            deviceTypeImgMap.put("c4", R.drawable.ezviz_pic_c4);
            deviceTypeImgMap.put("c6", R.drawable.ezviz_pic_c6);
            deviceTypeImgMap.put("co2", R.drawable.ezviz_pic_co2);
            deviceTypeImgMap.put("f1", R.drawable.ezviz_pic_f1);
            deviceTypeImgMap.put("h2c", R.drawable.ezviz_pic_h2c);
            deviceTypeImgMap.put("s1", R.drawable.ezviz_pic_s1);
            String deviceType = EzvizBussiness.ezvizQrcodeDeviceInfo.getDeviceType();
            if (!TextUtils.isEmpty(deviceType)) {
                // Example: a type "XX-C6-YY" splits into [XX, C6, YY]; "C6" lowercases to "c6" and
                // selects ezviz_pic_c6. A type "C6" alone gives one part and keeps the default
                // image.
                String[] deviceTypeArrays = deviceType.split("-");
                if (deviceTypeArrays.length > 1) {
                    if (deviceTypeImgMap.containsKey(deviceTypeArrays[1].toLowerCase())) {
                        imgResId = deviceTypeImgMap.get(deviceTypeArrays[1].toLowerCase());
                    }
                }
            }
            // Without QR info neither view is touched, so both keep what the layout gives them.
            imgViewDeviceImg.setImageResource(imgResId);
            txtDeviceTitle.setText(EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo());
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        txtDeviceTitle = (TextView) findViewById(R.id.ezviz_device_txt);
        imgViewDeviceImg = (ImageView) findViewById(R.id.ezviz_device_img);
        listViewEzvizAccounts = (ListView) findViewById(R.id.listview_ezviz_accounts);
        btnLogin = (Button) findViewById(R.id.btn_login_to_ezviz_account);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because EzvizLoginTask reads the user name and password from
                // it on its background thread.
                accountInfo = getChoosedAccount();
                if (accountInfo != null) {
                    executeEzvizLoginTask(mActivity);
                } else {
                    // With nothing checked and an empty or null list, nothing is shown, since the
                    // list fetch has already shown its own message.
                    if (accountList != null && accountList.size() > 0) {
                        ToastUtil.showShortToast(mActivity, R.string.ezviz_choose_account);
                    }
                }
            }
        });

        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.ezviz_title_add_device);

        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightImg.setVisibility(View.GONE);
    }

    /**
     * Both the title back arrow and the hardware back key end here, so leaving this screen always
     * just finishes it.
     */
    private void back() {
        mActivity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;

        switch (keyCode) {
            // The back key is consumed by returning true after finishing; every other key goes to
            // the base class.
            case KeyEvent.KEYCODE_BACK:
                back();
                isProcessed = true;
                break;

            default:
                isProcessed = super.onKeyDown(keyCode, event);
                break;
        }

        return isProcessed;
    }

    /**
     * 初始化View的监听器
     */
    private void initListeners() {
        listViewEzvizAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter updates the checked flags on the items; getChoosedAccount later
                // reads those flags rather than the list view's selection.
                mAdapter.updateCheckState(position);
            }
        });
    }

    /**
     * Returns the account whose radio button is checked, or null when none is checked or the list
     * is null or empty.
     */
    private EzvizAccountInfo getChoosedAccount() {
        // If several items are checked, the loop keeps overwriting, so the last checked one in
        // list order is returned.
        EzvizAccountInfo account = null;
        if (accountList != null && accountList.size() > 0) {
            for (EzvizAccountInfo info : accountList) {
                if (info.isChecked()) {
                    account = info;
                }
            }
        }
        return account;
    }

    /**
     * 更新账号列表视图
     */
    private void updateAccountListViewUI() {
        // The adapter is bound to the list once; later calls only tell it that the data changed.
        if (mAdapter == null) {
            mAdapter = new EzvizAccountRadioBtnAdapter(mActivity, accountList);
            listViewEzvizAccounts.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 执行获取平台账号信息的任务
     */
    private void exeGetAccountListTask() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(mActivity, R.string.networkOffline);
        } else {
            // A new task object is made on each start because an AsyncTask instance can execute
            // only once. The RUNNING check turns repeat calls during a fetch into no-ops. The
            // progress dialog shown here is dismissed in GetAccountListTask.onPostExecute.
            if (mGetAccountListTask == null || mGetAccountListTask.getStatus() != AsyncTask.Status.RUNNING) {
                ProgressDialogUtil.showProgress(curActivityInstance, R.string.dialog_loading);
                mGetAccountListTask = new GetAccountListTask();
                mGetAccountListTask.execute();
            }
        }
    }

    /**
     * 开启萤石登录的用户登录任务
     */
    private void executeEzvizLoginTask(Activity activity) {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            ToastUtil.showShortToast(activity, R.string.networkOffline);
        } else {
            // No progress dialog here: EzvizLoginTask shows it in onPreExecute and leaves it up on
            // success for the probe task.
            if (mEzvizLoginTask == null || mEzvizLoginTask.getStatus() != AsyncTask.Status.RUNNING) {
                mEzvizLoginTask = new EzvizLoginTask();
                mEzvizLoginTask.execute();
            }
        }
    }

    /**
     * 开启获取设备信息的任务
     */
    private void executeGetDeviceInfoTask(Activity activity) {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            ToastUtil.showShortToast(activity, R.string.networkOffline);
        } else {
            // The dialog opened by EzvizLoginTask is still showing; GetDeviceInfoTask dismisses it
            // when the probe ends.
            if (mGetDeviceInfoTask == null || mGetDeviceInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                mGetDeviceInfoTask = new GetDeviceInfoTask();
                mGetDeviceInfoTask.execute();
            }
        }
    }

    /**
     * 构造添加设备任务，并开启任务
     * @param deviceSerial
     * @param validateCode
     */
    private void executeAddDeviceTask(final String deviceSerial, final String validateCode) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(mActivity, R.string.networkOffline);
        } else {
            // The SDK add call runs on a new worker thread instead of the main thread.
            new Thread(new Runnable() {
                // Allows up to three attempts, and each BaseException uses one. Example: fail,
                // fail, succeed adds the device on the third try. Three failures pass the last
                // error code to handleTransferAPICode.
                int tryCount = 3;

                @Override
                public void run() {
                    while (tryCount > 0) {
                        try {
                            EZOpenSDK.getInstance().addDevice(deviceSerial, validateCode);
                            // run() is called directly, so the lookup and local save happen on
                            // this worker thread. After a successful add the loop breaks and no
                            // further attempts are made.
                            new LocalAddDeviceRunnable(getString(R.string.added_camera_success_txt)).run();
                            break;
                        } catch (BaseException e) {
                            e.printStackTrace();
                            tryCount--;
                            if (tryCount <= 0) {
                                // The handling shows toasts and dialogs, so it runs on the main thread.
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

    /**
     * 根据萤石设备错误码给出提示， 或者引导用户添加设备
     * @param errorCode
     */
    protected void onError(int errorCode) {
        // Codes 2000, 20002, 20021 and any unlisted code go to checkVerifyCode. Codes 2002, 20022
        // and 20024 report the device as taken by others. Codes 2007 and 2009 only show a toast
        // and leave the user on this screen.
        switch (errorCode) {
            case 2000:
            case 20002:
                checkVerifyCode();
                break;
            case 20021:
                checkVerifyCode();
                break;
            case 2002:
            case 20022:
            case 20024:
                ToastUtil.showShortToast(mActivity, R.string.scan_device_add_by_others);
                break;
            case 2007:
                ToastUtil.showShortToast(mActivity, R.string.serial_number_error);
                break;
            case 2009:
                ToastUtil.showShortToast(mActivity, R.string.ezviz_connect_time_out);
                break;
            default:
                checkVerifyCode();
                break;
        }
    }

    /**
     * 检查是否需要输入验证码
     */
    private void checkVerifyCode() {
        // 从序列号输入界面跳转过来时需要输入验证码，否则跳转到wifi配置界面
        if (isFromSerialNoInputActivity) {
            showVerifyCodeDialog();
        } else {
            startActivity(new Intent(mActivity, AutoWifiNetConfigActivity.class));
            // Finishing removes this screen from the back stack, so leaving the Wi-Fi screen does
            // not return here.
            finish();
        }
    }

    /**
     * 弹出验证码输入框
     */
    private void showVerifyCodeDialog() {
        // A new dialog is built on every call and replaces the field, so the retry path in
        // showVerifyCodeErrorDialog gets a fresh, empty input.
        verifyCodeDialog = new SimpleInfoInputDialog(mActivity,
                getResources().getString(R.string.input_device_verify_code),
                getResources().getString(R.string.input_device_verify_code_msg),
                getResources().getString(R.string.input_device_verify_code));
        verifyCodeDialog.show();
        // The cancel button is hidden and outside touches are ignored, leaving confirm as the
        // button that closes it.
        verifyCodeDialog.setCancelBtnVisible(false);
        verifyCodeDialog.setCanceledOnTouchOutside(false);
        verifyCodeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strVerifyCode = verifyCodeDialog.getEdtInput();
                // Empty input shows a toast and keeps the dialog open. Otherwise the code stays in
                // strVerifyCode, which turnToWifiConfigActivity later writes into the shared QR
                // device info.
                if (TextUtils.isEmpty(strVerifyCode)) {
                    ToastUtil.showShortToast(mActivity, R.string.ezviz_edit_verify_code_error);
                } else {
                    verifyCodeDialog.cancel();
                    executeCheckVerifyCodeTask(EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo(), strVerifyCode);
                }
            }
        });
    }

    /**
     * 执行校验添加设备的验证码是否正确
     * @param deviceSerial
     * @param validateCode
     */
    private void executeCheckVerifyCodeTask(String deviceSerial, String validateCode) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(mActivity, R.string.networkOffline);
        } else {
            // Same guard as the other tasks; the progress dialog shown here is dismissed in
            // CheckVerifyCodeTask.onPostExecute.
            if (mCheckVerifyCodeTask == null || mCheckVerifyCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
                ProgressDialogUtil.showProgress(mActivity, R.string.dialog_loading);
                mCheckVerifyCodeTask = new CheckVerifyCodeTask(deviceSerial, validateCode);
                mCheckVerifyCodeTask.execute();
            }
        }
    }

    /**
     * 校验验证码的任务
     */
    class CheckVerifyCodeTask extends AsyncTask<Void, Void, TransferAPI.Result> {

        private String mDeviceSerial;
        private String mValidateCode;
        /**
         * Starts null for each new task, which matters when parsing fails.
         */
        private TransferAPI.Result mResult;

        public CheckVerifyCodeTask(String deviceSerial, String validateCode) {
            this.mDeviceSerial = deviceSerial;
            this.mValidateCode = validateCode;
        }

        @Override
        protected TransferAPI.Result doInBackground(Void... voids) {
            try {
                mResult = TransferAPI.addDevice(mDeviceSerial, mValidateCode);
            } catch (BaseException e) {
                e.printStackTrace();
                mResult = new TransferAPI.Result();
                mResult.setCode(e.getErrorCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(TransferAPI.Result result) {
            super.onPostExecute(result);
            ProgressDialogUtil.dismissProgress();
            if(result != null) {
                // onPostExecute runs on the main thread, which handleTransferAPICode needs for its
                // toasts and dialogs.
                handleTransferAPICode(result.getCode());

            } else {
                turnToWifiConfigActivity();
            }

        }
    }

    /**
     * 跳转到设备列表界面
     */
    private void gotoDeviceList() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a DeviceListActivity is already in the task it is
        // brought forward and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 根据TransferAPI添加设备成功或者失败给UI提示
     * @param errorCode
     */
    private void handleTransferAPICode(int errorCode) {
        // Codes 200 and 5000 both save the device and open the list. That work runs on a new
        // thread so the SDK lookup in AddDeviceRunnable stays off the main thread. Code 5002
        // reports a rejected verify code. Code 2000 and any unlisted code go to Wi-Fi
        // configuration. Callers must be on the main thread: CheckVerifyCodeTask calls from
        // onPostExecute, and executeAddDeviceTask uses runOnUiThread.
        switch (errorCode) {
            case 200:
                ToastUtil.showShortToast(mActivity, R.string.added_camera_success_txt);
                new Thread(new AddDeviceRunnable()).start();
                break;

            case 2007:
                ToastUtil.showShortToast(mActivity, R.string.serial_number_error);
                break;

            case 5000:
                ToastUtil.showShortToast(mActivity, R.string.ezviz_device_added_by_user);
                new Thread(new AddDeviceRunnable()).start();
                break;

            case 5001:
                ToastUtil.showShortToast(mActivity, R.string.scan_device_add_by_others);
                break;

            case 5002:
                showVerifyCodeErrorDialog();
                break;

            case 2000:
                turnToWifiConfigActivity();
                break;

            case 2009:
                ToastUtil.showShortToast(mActivity, R.string.ezviz_connect_time_out);
                break;

            default:
                turnToWifiConfigActivity();
                break;
        }
    }

    /**
     * 验证码不正确，显示对话框
     */
    private void showVerifyCodeErrorDialog() {
        // show() comes before getWindow().setContentView, so the custom layout replaces the
        // content the dialog sets up when shown; the window's findViewById then finds the layout's
        // views.
        final AlertDialog verifyCodeErrorDialog = new AlertDialog.Builder(mActivity).create();
        verifyCodeErrorDialog.show();
        verifyCodeErrorDialog.setCanceledOnTouchOutside(false);
        Window window = verifyCodeErrorDialog.getWindow();
        window.setContentView(R.layout.dialog_notice);
        TextView txtTitle = (TextView) window.findViewById(R.id.tv_title);
        // Title and divider are hidden, so only the message and the two buttons remain.
        txtTitle.setVisibility(View.GONE);
        View divider = window.findViewById(R.id.view_title_divider);
        divider.setVisibility(View.GONE);
        TextView txtMsg = (TextView) window.findViewById(R.id.tv_content);
        txtMsg.setText(R.string.input_device_verify_code_error);
        Button btnCancel = (Button) window.findViewById(R.id.cancel_btn);
        Button btnConfirm = (Button) window.findViewById(R.id.confirm_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the user stays on this screen and can pick an
                // account and log in again.
                verifyCodeErrorDialog.cancel();
            }
        });
        btnConfirm.setText(R.string.retry);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeErrorDialog.cancel();
                // Retry opens a new input dialog, whose confirm runs CheckVerifyCodeTask again
                // with the new code.
                showVerifyCodeDialog();
            }
        });

        // Both buttons cancel the dialog, so closeIme runs on every close, whichever button was
        // pressed.
        verifyCodeErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyApplication.getInstance().closeIme(mActivity);
            }
        });
    }

    /**
     * 跳转到wifi配置的Activity
     */
    private void turnToWifiConfigActivity() {
        // strVerifyCode is null when no code was entered on this screen. Either way it overwrites
        // the verify code in the shared QR device info before the Wi-Fi screen starts.
        EzvizBussiness.ezvizQrcodeDeviceInfo.setSerialVerifyCode(strVerifyCode);
        startActivity(new Intent(mActivity, AutoWifiNetConfigActivity.class));
        finish();
    }

    /**
     * 销毁时取消任务并关闭验证码对话框
     */
    @Override
    protected void onDestroy() {
        // Each cancel(true) may interrupt a running task, and the fields are cleared. The input
        // dialog is closed so its window does not outlive the activity.
        super.onDestroy();
        if (mGetAccountListTask != null) {
            mGetAccountListTask.cancel(true);
            mGetAccountListTask = null;
        }
        if (mEzvizLoginTask != null) {
            mEzvizLoginTask.cancel(true);
            mEzvizLoginTask = null;
        }
        if (mGetDeviceInfoTask != null) {
            mGetDeviceInfoTask.cancel(true);
            mGetDeviceInfoTask = null;
        }
        if (verifyCodeDialog != null) {
            verifyCodeDialog.cancel();
            verifyCodeDialog = null;
        }
    }

    /**
     * 获取萤石账号列表的任务
     */
    class GetAccountListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Text for the long toasts shown from inside the network callback.
         */
        private String strToast;

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground only starts the request. Its outcome arrives in this NetCallBack,
            // which stores the parsed response in mEzvizAccountInfoResponse for onPostExecute to
            // read.
            EzvizBussiness.getIns().getEzvizAccount(new NetCallBack(mActivity, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    mEzvizAccountInfoResponse = AsyncHttpExecute.getIns().parser(responseString,
                            EzvizAccountInfoResponse.class);
                    // Status 200 with params shows nothing here. Status 200 without params shows
                    // the generic failure text. Any other status shows the server's description,
                    // or the generic text when parsing returned null.
                    if (mEzvizAccountInfoResponse != null && 200 == mEzvizAccountInfoResponse.getStatus()) {
                        if (mEzvizAccountInfoResponse.getParams() == null) {
                            strToast = getResources().getString(R.string.ezviz_get_account_failed);
                            ToastUtil.showLongToast(mActivity, strToast);
                        }
                    } else {
                        strToast = mEzvizAccountInfoResponse == null ? getResources().getString(
                                R.string.ezviz_get_account_failed)
                                : mEzvizAccountInfoResponse.getDescription();
                        ToastUtil.showLongToast(mActivity, strToast);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Clearing the field makes onPostExecute fall into its no-account branch.
                    mEzvizAccountInfoResponse = null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ProgressDialogUtil.dismissProgress();
            // The progress dialog is dismissed in every case. A null response or null params then
            // shows a long toast instead of filling the list.
            if (mEzvizAccountInfoResponse == null || mEzvizAccountInfoResponse.getParams() == null) {
                ToastUtil.showLongToast(curActivityInstance, "请先配置萤石账号!");
            } else {
                // The list is stored and the list view is refreshed through
                // updateAccountListViewUI.
                accountList = mEzvizAccountInfoResponse.getParams().getAccountList();
                updateAccountListViewUI();
            }
        }
    }

    /**
     * 用户登录萤石账号的任务
     */
    private class EzvizLoginTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Left showing on success, so this one dialog covers both login and the device probe.
            ProgressDialogUtil.showProgress(mActivity, R.string.dialog_loading);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Reads accountInfo, set by the login button just before this task starts.
            return EzvizBussiness.getIns().login(accountInfo.getUserName(), accountInfo.getPassword());
        }

        @Override
        protected void onPostExecute(Boolean isLoginSuccess) {
            super.onPostExecute(isLoginSuccess);
            // On failure the dialog is closed and the user can pick another account; on success
            // the probe task starts.
            if (!isLoginSuccess) {
                ToastUtil.showShortToast(mActivity, R.string.ezviz_login_failure);
                ProgressDialogUtil.dismissProgress();
            } else {
                executeGetDeviceInfoTask(mActivity);
            }
        }
    }

    /**
     * 获取设备信息并保存到本地设备列表，然后跳转到设备列表
     */
    private class AddDeviceRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Looks up the device by the scanned serial; the success toast was already shown
                // by handleTransferAPICode before this thread started.
                EZDeviceInfo ed = EZOpenSDK.getInstance().getDeviceInfoBySerial(
                        EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo());
                DeviceListItem di = new DeviceListItem();
                // Type 1 when DeviceListItem.isNVR returns true for the model, otherwise 2.
                di.deviceType = DeviceListItem.isNVR(ed.getModel()) ? 1 : 2;
                di.deviceCategory = ed.getCategory();
                di.deviceSerialNumber = ed.getDeviceSerial();
                di.deviceName = ed.getDeviceName();

                // Saved through SpfUtil before this screen finishes and the device list opens.
                SpfUtil.save(di);

                finish();
                gotoDeviceList();
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 探测设备信息，根据结果添加设备或给出提示
     */
    private class GetDeviceInfoTask extends AsyncTask<Void, Void, Integer> {
        private int errorCode;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Returns 0 when the probe throws nothing; otherwise it returns the SDK error
                // code, which onPostExecute switches on.
                EZOpenSDK.getInstance().probeDeviceInfo(EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo());
            } catch (BaseException e) {
                errorCode = e.getErrorCode();
                return errorCode;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);
            switch (errorCode) {
                case 0:
                    // Code 0 adds the device directly, using the verify code already held in the
                    // shared QR device info.
                    String verifyCode = EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialVerifyCode();
                    String serialNo = EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo();
                    executeAddDeviceTask(serialNo, verifyCode);
                    break;
                case 120020:
                    // 本人添加进来的设备，提示已添加
                    new Thread(new LocalAddDeviceRunnable(getString(R.string.ezviz_device_added_by_user))).start();
                    break;
                case 120022:
                case 120024:
                    // 挂载到别人账号下
                    ToastUtil.showShortToast(mActivity, R.string.ezviz_device_added_by_other);
                    // After the toast the screen closes without adding the device.
                    finish();
                    break;
                case 120023:
                    // 挂载需要验证码
                    checkVerifyCode();
                    break;
                // Code 120029 and any unlisted code take the same path as 120023.
                case 120029:
                    checkVerifyCode();
                    break;
                default:
                    checkVerifyCode();
                    break;
            }
            // Runs after every branch, closing the dialog opened in EzvizLoginTask.onPreExecute.
            ProgressDialogUtil.dismissProgress();
        }
    }

    /**
     * 获取设备信息并保存到本地设备列表，提示后跳转到设备列表
     */
    private class LocalAddDeviceRunnable implements Runnable {
        /**
         * Message shown once the device is saved; callers pass either the added-success text or
         * the already-added-by-user text.
         */
        private String toast;

        public LocalAddDeviceRunnable(String toast) {
            this.toast = toast;
        }

        @Override
        public void run() {
            try {
                // Same lookup and save as AddDeviceRunnable; only the toast differs.
                EZDeviceInfo ed = EZOpenSDK.getInstance().getDeviceInfoBySerial(
                        EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo());
                DeviceListItem di = new DeviceListItem();
                di.deviceType = DeviceListItem.isNVR(ed.getModel()) ? 1 : 2;
                di.deviceCategory = ed.getCategory();
                di.deviceSerialNumber = ed.getDeviceSerial();
                di.deviceName = ed.getDeviceName();

                SpfUtil.save(di);

                // The toast is posted to the main thread through the handler, because run() may
                // execute on a worker thread; it goes to the application, as this screen is
                // finishing by then.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showShortToast(getApplicationContext(), toast);
                    }
                });
                finish();
                gotoDeviceList();
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }

}
