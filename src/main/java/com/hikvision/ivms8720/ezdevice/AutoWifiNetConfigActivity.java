/*
 * Asks for the Wi-Fi network name and password a device should join, prefilled with the phone's
 * current network. On Next it stores both in the shared EzvizBussiness.ezvizQrcodeDeviceInfo,
 * because the Intent carries no extras. It then opens the connect-introduction screen and closes
 * itself.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.framework.base.BaseActivity;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.wifi.configuration.BaseUtil;

/***
 * 设备wifi配置：输入设备要连接的wifi名称和密码
 */
public class AutoWifiNetConfigActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtSsid;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_net_config);
        initBaseView();
        mTitle.setText(R.string.ezviz_title_wifi_config);
        mBack.setOnClickListener(this);
        mRightImg.setVisibility(View.GONE);
        edtSsid = (EditText) findViewById(R.id.et_wifi_ssid);
        edtPassword = (EditText) findViewById(R.id.et_wifi_password);
        Button btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // 默认填入手机当前连接的wifi
        edtSsid.setText(currentSsid());
    }

    private String currentSsid() {
        String ssid = null;
        try {
            // A lookup that throws is logged and treated as no network, so the screen still opens
            // with an empty name.
            ssid = BaseUtil.getWifiSSID(getApplicationContext());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Android reports WifiManager.UNKNOWN_SSID when the name is not available, for example
        // with Wi-Fi off; that case shows an empty field instead of the placeholder.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btnNext:
                String ssid = edtSsid.getText().toString();
                // Only the name is required; an empty password is stored as an empty string.
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtil.showShortToast(this, R.string.ezviz_wifi_ssid_empty);
                    break;
                }
                EzvizBussiness.ezvizQrcodeDeviceInfo.setSsid(ssid);
                EzvizBussiness.ezvizQrcodeDeviceInfo.setPswd(edtPassword.getText().toString());
                startActivity(new Intent(this, EzvizConnectIntreduceActivity.class));
                // Finishing here means Back from the next screen skips this one.
                finish();
                break;
            default:
                break;
        }
    }
}
