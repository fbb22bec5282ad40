/*
 * Shows the Wi-Fi setup instructions, with a tappable reset hint and a Next button. Next reads the
 * device data that the scan or serial-input screen left in EzvizBussiness.ezvizQrcodeDeviceInfo.
 * It forwards the SSID, password, serial, verify code and type as com.videogo extras to
 * AutoWifiConnectingActivity. When there is no serial number it shows an error toast instead, and
 * in both cases this screen finishes.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;

/***
 * 设备连网配置说明界面
 */
public class EzvizConnectIntreduceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Self reference that the click handler uses as the Intent context and to finish the screen.
     */
    private EzvizConnectIntreduceActivity mActivity;

    private TextView txtReset;

    private Button btnNext;

    private static final String TAG = EzvizConnectIntreduceActivity.class
            .getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_net_config_introduce_activity);
        initView();
        // Must run after initView, because it writes to txtReset, which initView looks up.
        initResetText();

    }

    private void initResetText() {
        // Appends a bracketed "how to reset" phrase in font color #2554bd to the tip, so
        // Html.fromHtml renders that part in a different color from the tip text.
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.ezviz_wifi_intro_tips_3))
                .append("(<font color=\"#2554bd\">")
                .append(getResources().getString(R.string.how_to_reset))
                .append("</font>)");
        txtReset.setText(Html.fromHtml(sb.toString()));
    }

    private void initView() {
        txtReset = (TextView) findViewById(R.id.wifi_net_config_intro_reset);
        txtReset.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // mTitle, mBack and mRightImg are inherited from BaseActivity; this screen has no right
        // title icon, so it is hidden.
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.ezviz_title_wifi_intro);
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back:
                mActivity.finish();
                break;
            // The reset tip text itself is the click target that opens ResetIntroduceActivity.
            case R.id.wifi_net_config_intro_reset:
                startActivity(new Intent(this, ResetIntroduceActivity.class));
                break;
            case R.id.btnNext:
                // A non-empty serial means a scan or manual entry has filled the shared info. The
                // inner test repeats this check, so on this path the device extras are always
                // added.
                if (!TextUtils.isEmpty(EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo())) {

                    Intent loginIntent = new Intent(mActivity, AutoWifiConnectingActivity.class);

                    // SSID and password are read from the same shared info and are put into the
                    // extras even when they are empty.
                    loginIntent.putExtra("com.videogo.EXTRA_WIFI_SSID", EzvizBussiness.ezvizQrcodeDeviceInfo.getSsid());
                    loginIntent.putExtra("com.videogo.EXTRA_WIFI_PASSWORD", EzvizBussiness.ezvizQrcodeDeviceInfo.getPswd());
                    if (!TextUtils.isEmpty(EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo())) {
                        loginIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo());
                        loginIntent.putExtra("com.videogo.EXTRA_DEVICE_CODE", EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialVerifyCode());
                        loginIntent.putExtra("com.videogo.EXTRA_DEVICE_TYPE", EzvizBussiness.ezvizQrcodeDeviceInfo.getDeviceType());
                    }
                    startActivity(loginIntent);
                    // Finishing removes this screen from the back stack once the connecting screen
                    // starts.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.getDataErr, Toast.LENGTH_LONG).show();
                    // The error path also finishes, which returns the user to the previous screen.
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
