/*
 * Builds the "more" tab: it inflates the layout, wires each row to open its own screen, binds the
 * push checkbox to Config, and shows the current stream-quality label. A broadcast receiver for
 * the stream-type refresh action is registered in init and unregistered in onDestroy, and it
 * re-reads that label from Config. The exit button opens a confirm dialog. Confirming runs logout
 * on a new thread, which unregisters push and, when a session ID exists, posts the logout request
 * synchronously. It then wipes the stored session, auto-login flag and password, and restarts at
 * the login screen.
 */
package com.hikvision.ivms8720.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.framework.base.ToastUtils;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.SyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.ezdevice.DeviceListActivity;
import com.hikvision.ivms8720.images.activity.PictureVideoActivity;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.PushManager;
import com.hikvision.ivms8720.more.AboutActivity;
import com.hikvision.ivms8720.more.GestureSetActivity;
import com.hikvision.ivms8720.more.PasswordChangeActivity;
import com.hikvision.ivms8720.more.SendLogsActivity;
import com.hikvision.ivms8720.more.StreamSelectActivity;
import com.hikvision.ivms8720.more.WifiProbesActivity;
import com.hikvision.ivms8720.more.bean.LogoutBody;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 更多fragment
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag for the logout URL and the success or failure responses written by logout.
     */
    private static final String TAG = MoreFragment.class.getSimpleName();

    private View mView;
    /**
     * Cached in onCreateView and used later by the dialog, the logout thread, the receiver and
     * onDestroy, so it must be set before init runs.
     */
    private Activity mActivity;
    /**
     * Built from the application context in onCreateView and used only by logout, to unregister
     * from MAG and HPNS.
     */
    private PushManager mPushManager;

    /**
     * Stays null until late in init; setStreamType checks for null because the receiver is
     * registered before this view is looked up.
     */
    private TextView tv_stream_type;
    private CheckBox mCbIsPush;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The order matters: initTitleView and init both read mView and mActivity, so these two
        // must be assigned first.
        mActivity = getActivity();
        mView = inflater.inflate(R.layout.hikvi_more, container, false);
        mPushManager = new PushManager(MyApplication.getInstance().getApplicationContext());
        initTitleView();
        init();
        return mView;
    }

    private void initTitleView() {
        // The back button is hidden, and onClick has no case for its id, so a click on it would
        // only reach the default branch.
        mView.findViewById(R.id.title_back).setVisibility(View.GONE);
        //设置标题所需
        ((TextView) mView.findViewById(R.id.title_title)).setText(R.string.tx_more);
        mView.findViewById(R.id.title_operation).setVisibility(View.GONE);
        mView.findViewById(R.id.title_back).setOnClickListener(this);
    }

    private void init() {
        // Registered on the activity, not the fragment; onDestroy unregisters it from the same
        // activity.
        mActivity.registerReceiver(mBroadcastReceiver, new IntentFilter("com.hikvi.ivms8700.stream_type_refresh"));

        View rl_stream = mView.findViewById(R.id.rl_stream);
        View rl_about = mView.findViewById(R.id.rl_about);
        View btn_eixt = mView.findViewById(R.id.btn_eixt);
        View rl_img_manage = mView.findViewById(R.id.rl_img_manage);
        View rl_qrcode_ezviz = mView.findViewById(R.id.rl_qrcode_ezviz);
        View rl_pswd_change = mView.findViewById(R.id.rl_pswd_change);
        LinearLayout wifi_probe_layout = (LinearLayout) mView.findViewById(R.id.wifi_probe_layout);
        View rl_check_logs = mView.findViewById(R.id.rl_check_logs);
        View rl_gesture_set = mView.findViewById(R.id.rl_gesture_set);

        // Either of the two checks hides the entry on its own. For example, a platform version of
        // 2.5 hides it even when isComplexBuilding is false.
        if (Config.getIns().isComplexBuilding()) {
            rl_qrcode_ezviz.setVisibility(View.GONE);
        }

        if (getPlatformVersion() < 2.55) {
            rl_qrcode_ezviz.setVisibility(View.GONE);
        }
        mCbIsPush = (CheckBox) mView.findViewById(R.id.cb_is_push);
        rl_stream.setOnClickListener(this);
        rl_about.setOnClickListener(this);

        btn_eixt.setOnClickListener(this);
        rl_img_manage.setOnClickListener(this);
        rl_qrcode_ezviz.setOnClickListener(this);
        rl_pswd_change.setOnClickListener(this);
        rl_check_logs.setOnClickListener(this);
        rl_gesture_set.setOnClickListener(this);
        wifi_probe_layout.setOnClickListener(this);

        boolean isMessagePush = Config.getIns().isMessagePush();
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not write back to Config.
        mCbIsPush.setChecked(isMessagePush);

        mCbIsPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once; there is no confirm step and no server call.
                Config.getIns().setMessagePush(isChecked);
            }
        });
        tv_stream_type = (TextView) mView.findViewById(R.id.tv_stream_type);
        setStreamType();
    }

    /**
     * Maps the stored stream type to a label: 1 gives high, 2 gives fluent, and 3 gives standard.
     * Any other value, such as 0, also shows fluent.
     */
    private void setStreamType() {
        if (tv_stream_type != null) {
            switch (Config.getIns().getStreamType()) {
                case 1:
                    tv_stream_type.setText(mActivity.getResources().getString(
                            R.string.kQualityHigh));
                    break;
                case 2:
                    tv_stream_type.setText(mActivity.getResources().getString(
                            R.string.kQualityFluent));
                    break;
                case 3:
                    tv_stream_type.setText(mActivity.getResources().getString(
                            R.string.kQualityStandard));
                    break;
                default:
                    tv_stream_type.setText(mActivity.getResources().getString(
                            R.string.kQualityFluent));
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its activity over the current one. Only the exit button opens a dialog
        // instead.
        switch (v.getId()) {
            case R.id.rl_img_manage://图片管理
                startActivity(new Intent(mActivity, PictureVideoActivity.class));
                break;
            case R.id.rl_stream:
                startActivity(new Intent(mActivity, StreamSelectActivity.class));
                break;
            case R.id.rl_qrcode_ezviz://综合楼宇不显示萤石云入口
                startActivity(new Intent(mActivity, DeviceListActivity.class));
                break;
            case R.id.wifi_probe_layout:
                startActivity(new Intent(mActivity, WifiProbesActivity.class));
                break;
            case R.id.rl_check_logs:
                startActivity(new Intent(mActivity, SendLogsActivity.class));
                break;
            case R.id.rl_gesture_set:
                startActivity(new Intent(mActivity, GestureSetActivity.class));
                break;
            case R.id.rl_pswd_change://密码修改
                startActivity(new Intent(mActivity, PasswordChangeActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.btn_eixt:
                showAlert();
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is shown before the custom layout is set on its window, because AlertDialog
     * builds its own content when first shown. Touches outside the dialog are set not to dismiss
     * it, so only the two buttons close it.
     */
    private void showAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                mActivity).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_notice);

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) window.findViewById(R.id.confirm_btn);
        tv_title.setText("提  示");
        tv_content.setText("确定要" + getResources().getString(R.string.tx_logout) + "吗？");
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.cancel();

            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // logout only starts a thread and returns, so the dialog closes while the logout
                // work is still running.
                logout();
                alertDialog.cancel();
            }
        });
    }

    /**
     * Runs all logout steps on a new thread: push unregistration, the blocking logout request,
     * clearing the saved credentials, and switching to the login screen. The try/catch only covers
     * creating and starting the thread, not errors inside run.
     */
    private void logout() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the main thread.
                    mActivity.getSharedPreferences(
                            "androidpn_preferences",
                            Context.MODE_PRIVATE).edit()
                            .putBoolean(
                                    "MAG_Register",
                                    true).commit();

                    // The logout code passed to the listener is ignored, so the rest of logout
                    // runs whatever the MAG result is.
                    mPushManager.logoutToMAG(new PushManager.OnLogoutToMAGResultListener() {
                        @Override
                        public void onLogOutFinish(int logoutCode) {

                        }
                    });
                    mPushManager.logoutToHPNS();

                    String sessionID = Config.getIns().getSessionID();
                    // With a blank session ID, nothing after this runs: no request is sent,
                    // nothing is cleared and there is no navigation, so the user stays on this
                    // screen.
                    if (!StringUtil2.isBlank(sessionID)) {
                        // 登出接口，仍然需要传递sessionID
                        RequestParams params = new RequestParams();
                        params.put("sessionID", sessionID);
                        // Constants.URL.logout is a format string, filled with the common base
                        // URL.
                        String url = String.format(Constants.URL.logout,
                                Constants.URL.getCommon_url());
                        Logger.info(TAG, "url--->" + url);
                        // Sent synchronously: a handler made on this thread, which has no
                        // Looper, is refused by the asynchronous client.
                        SyncHttpExecute.getIns().execute(url, params,
                                new NetCallBack(mActivity) {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers,
                                                          String responseString, Throwable throwable) {
                                        super.onFailure(statusCode, headers, responseString,
                                                throwable);
                                        Logger.info(TAG, "onFailure response--->" + responseString);
                                        onLogOutFailed();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          String responseString) {
                                        super.onSuccess(statusCode, headers, responseString);
                                        Logger.info(TAG, "onSuccess response--->" + responseString);
                                        // The parser from AsyncHttpExecute is reused even though
                                        // the request went through the sync client. A null parse
                                        // result counts as failed, status 200 as success, and any
                                        // other status as failed.
                                        LogoutBody logoutBody = AsyncHttpExecute.getIns().parser(
                                                responseString, LogoutBody.class);
                                        if (logoutBody == null) {
                                            onLogOutFailed();
                                            return;
                                        }
                                        if (logoutBody.getStatus() == 200) {
                                            onLogOutSuccess();
                                        } else {
                                            onLogOutFailed();
                                        }
                                    }
                                });
                        // 置空sessionID
                        Config.getIns().setSessionID("");
                        // Because the request above is blocking, this clearing runs after its
                        // callback and happens on both success and failure. With auto-login off
                        // and the password emptied, the login screen will need the credentials
                        // again.
                        Config.getIns().setAutoLogin(false);
                        Config.getIns().setPsw("");

                        Intent intent = new Intent(mActivity.getApplicationContext(),
                                LoginActivity.class);

                        // Marks the intent with isLogout set to true, for LoginActivity to read.
                        intent.putExtra("isLogout", true);

                        // The hosting activity is finished before the login screen starts. The
                        // intent was built with the application context, not the activity.
                        mActivity.finish();
                        mActivity.startActivity(intent);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogOutFailed() {
        // The application context is used for both the toast and the string, the same as in
        // onLogOutSuccess.
        ToastUtils.showToast(mActivity.getApplicationContext(), mActivity.getApplicationContext()
                .getString(R.string.logout_failed));
    }

    private void onLogOutSuccess() {
        ToastUtils.showToast(mActivity.getApplicationContext(), mActivity.getApplicationContext()
                .getString(R.string.logout_success));
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared again even though the filter admits only this action; a
                // blank action is skipped.
                if (!StringUtil2.isBlank(intent.getAction()) &&
                        intent.getAction().equals("com.hikvi.ivms8700.stream_type_refresh")) {
                    setStreamType();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            // super.onDestroy runs first. unregisterReceiver throws if the receiver is not
            // registered, for example when init never ran, and the catch swallows that.
            super.onDestroy();
            mActivity.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private double getPlatformVersion() {
        // Used only in init, where a value below 2.55 hides the second entry.
        return Constants.getPlatformVersion();
    }
}
