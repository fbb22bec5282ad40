/*
 * Lets the user enter the server address and port, pick an address from a history list, or open
 * the log screen. onCreate binds the views and sets up the title bar so its right button reads
 * Save. It then fills the fields from the stored server address, defaulting the port to 443.
 * Saving validates the address and port, writes the combined URL into Constants.URL, then stores
 * it in Config and closes the screen. A history pick comes back through onActivityResult and only
 * replaces the address text.
 */
package com.hikvision.ivms8720.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.AddressChecker;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.more.SendLogsActivity;

/**
 * <p>文件描述：服务器地址设置界面。<p>
 */
public class SetServerActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    private String mServAddr, mPort;
    private EditText mEdtAdderss, mEdtPort;

    /**
     * Request code for the history list, checked again in onActivityResult.
     */
    public static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_server);
        // initView must run before initData, which writes into the two fields that initView looks
        // up.
        initView();
        initTitleView();
        initData();
    }

    private void initView() {
        mEdtAdderss = (EditText) findViewById(R.id.edt_adderss);
        mEdtPort = (EditText) findViewById(R.id.edt_port);

        //查看日志按钮
        findViewById(R.id.rl_check_logs).setOnClickListener(this);

        View historyView = findViewById(R.id.lin_history);
        historyView.setOnClickListener(this);
        String serverAddrs = Config.getIns().getServerAddrsStr();
        // The history row is hidden when there is no stored address list.
        if (serverAddrs == null || serverAddrs.length() <= 0) {
            historyView.setVisibility(View.GONE);
        }
        //版本号
        TextView version = (TextView) findViewById(R.id.about_version_text);
        version.setText(PointMath.getVersionName(this));
    }

    private void initData() {
        String serverAddrs = Config.getIns().getServerAddr();
        if (StringUtil2.isBlank(serverAddrs)) {
            // With no stored address, only the port is pre-filled with 443 and the address stays
            // empty.
            mEdtPort.setText("443");
        } else {
            String[] strArr = serverAddrs.split(":");
            if (strArr != null) {
                String temp = strArr[1];
                int index = temp.lastIndexOf("/");
                // Taking the text after the last slash drops the "//" that the scheme leaves
                // behind.
                mServAddr = temp.substring(index + 1);
                mPort = strArr[2];
                mEdtAdderss.setText(mServAddr);
                mEdtPort.setText(mPort);
            }
            if (!StringUtil2.isBlank(mEdtAdderss.getText().toString().trim())) {
                // Puts the cursor at the end of the restored address.
                mEdtAdderss.setSelection(mEdtAdderss.getText().toString().trim().length());
            }
        }
    }

    private void initTitleView() {
        initBaseView();
        mTitle.setText(R.string.server_set);
        mBack.setOnClickListener(this);
        // 将右侧的图片按钮更改为保存文字
        mRightImg.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(R.string.save);
        mRightOperation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishActivity();
                break;

            case R.id.title_operation:
                // The Save text in the title bar triggers validation and storage.
                gotoLogin();
                break;

            case R.id.rl_check_logs: {
                //打开日志
                Intent intent = new Intent(this, SendLogsActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.lin_history: {
                //打开服务器历史地址列表
                Intent intent = new Intent(this, HistoryServerAddrListActivity.class);
                // Started for a result so that a chosen address comes back through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
            }
            break;

            default:
                break;
        }
    }

    private void gotoLogin() {
        if (validateAdderss()) {
            // validateAdderss has already set Constants.URL from the fields, so this stores the
            // freshly built URL; swapping the two calls would save the previous URL.
            Config.getIns().setServerAddr(Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + Constants.URL.getCommon_url());
            finishActivity();
        }
    }

    private void finishActivity() {
        PointMath.hideKeyboard(SetServerActivity.this);
        finish();
    }

    private boolean validateAdderss() {
        // The checks run in order (blank address, address format, blank port, port range) and stop
        // at the first failure with a toast, leaving the result false.
        boolean isOk = false;
        mServAddr = mEdtAdderss.getText().toString().trim();
        mPort = mEdtPort.getText().toString().trim();
        if (StringUtil2.isBlank(mServAddr)) {
            ToastUtils.showShortToast(SetServerActivity.this, R.string.server_address_empty);
        } else {
            // The cursor is moved to the end of the trimmed address before the format check.
            mEdtAdderss.setSelection(mServAddr.length());
            if (!AddressChecker.isValidAddress(mServAddr))
                ToastUtils.showShortToast(SetServerActivity.this, R.string.server_address_format_err);
            else {
                if (StringUtil2.isBlank(mPort))
                    ToastUtils.showShortToast(SetServerActivity.this, R.string.server_port_empty);
                else {
                    // The port may be up to 65535. Non-numeric text throws NumberFormatException,
                    // which is treated here as an out-of-range port.
                    int port;
                    try {
                        port = Integer.parseInt(mPort);
                    } catch (NumberFormatException e) {
                        port = -1;
                    }
                    // Port 0 passes; e.g. "8443" is accepted, while "70000" or "abc" shows the
                    // format error.
                    if (port < 0 || port > 65535) {
                        ToastUtils.showShortToast(SetServerActivity.this, R.string.server_port_format_err);
                    } else {
                        // Only a fully valid pair reaches this shared setter, so a failed save
                        // leaves the previous URL in place.
                        Constants.URL.setCommon_url(mServAddr, mPort);
                        isOk = true;
                    }
                }

            }
        }
        return isOk;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A history screen closed without a result intent is ignored.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE: {
                //来自历史服务器地址列表
                if (Activity.RESULT_OK == resultCode) {
                    // Only the address field changes; the port and the stored configuration stay
                    // as they are until Save is tapped.
                    String extStr = data.getStringExtra("ext_addr");
                    if (StringUtil2.isNotEmpty(extStr)) {
                        mEdtAdderss.setText(extStr);
                    }
                }
            }
            break;
        }
    }
}
