/*
 * Runs the camera QR scanner inherited from CaptureActivity, with barcode support turned off, a
 * flashlight toggle and a title button for typing the serial by hand. decodeSuccess splits the
 * scanned text at line breaks. It drops a leading line when there is one, then takes the serial
 * number, the verify code and a trailing device type. isValidate accepts the result only when the
 * serial is exactly nine characters, stores the parts in EzvizBussiness.ezvizQrcodeDeviceInfo and
 * opens EzvizAccountListActivity. On failure it shows a toast and calls the pause/resume pair
 * again. onGlobalLayout makes the crop view square once its width is known.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.google.zxing.activity.CaptureActivity;
import com.hikvision.ivms8720.R;
import com.videogo.util.Utils;

/***
 * 扫描二维码
 */
public class EzvizQrcodeScanActivity extends CaptureActivity implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = EzvizQrcodeScanActivity.class
            .getSimpleName();

    private View topBackBtn;

    private ImageView btnFlashLight;

    private EzvizQrcodeScanActivity mActivity;

    // 萤石序列号的长度9位
    private static final int SERIAL_NO_LENGTH = 9;

    /**
     * Set by the first onGlobalLayout, so the crop view is resized only once and onResume stops
     * adding the listener.
     */
    private boolean isOnGlobalLayoutCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_ezviz_qrcode_scanner);
        mActivity = this;
        initView();
        // 开启线条循环滑动
        startScanLineAnimation();
        // 不支持条形码扫描
        isSupportBarCode = false;
    }

    /**
     * scanSurfaceView, scanContainer, scanCropView and scanLine are fields inherited from
     * CaptureActivity and are assigned here.
     */
    private void initView() {
        scanSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        btnFlashLight = (ImageView) findViewById(R.id.btn_flash_light);
        btnFlashLight.setOnClickListener(this);
        /**** 标题栏 ****/
        TextView mTopTitle = (TextView) findViewById(R.id.title_title);
        mTopTitle.setText(R.string.more_txt_qrcode_scan);
        topBackBtn = findViewById(R.id.title_back);
        topBackBtn.setOnClickListener(this);
        // The right title icon becomes an input button that opens EzvizSerialNoInputActivity.
        ImageView btnInput = (ImageView) findViewById(R.id.title_ic_right);
        btnInput.setImageResource(R.drawable.common_title_input);
        btnInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.title_ic_right:// 手动输入序列号
                startActivity(new Intent(mActivity,
                        EzvizSerialNoInputActivity.class));
                break;
            case R.id.btn_flash_light:
                // When getCamera returns null, the tap does nothing.
                Camera camera = getCameraManager().getCamera();
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    // Camera.Parameters returns a null flash mode when the camera has no flash,
                    // and then the icon is left unchanged.
                    String str = parameters.getFlashMode();
                    if (str != null) {
                        // Mode "off" means the tap turns the light on, and any other mode turns it
                        // off. The icon follows the reported result: a failed open keeps the
                        // closed icon and a failed close keeps the lit icon.
                        if (str.equals("off")) {
                            if (!getCameraManager().openFlashLight()) {
                                btnFlashLight.setImageResource(R.drawable.flashlight_closed);
                            } else {
                                btnFlashLight.setImageResource(R.drawable.flashlight);
                            }
                        } else {
                            if (!getCameraManager().closeFlashLight()) {
                                btnFlashLight.setImageResource(R.drawable.flashlight);
                            } else {
                                btnFlashLight.setImageResource(R.drawable.flashlight_closed);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps adding the layout listener on each resume until the first layout pass has squared
        // the crop view.
        if (!isOnGlobalLayoutCalled) {
            scanCropView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        // Every resume resets the icon to the closed state.
        btnFlashLight.setImageResource(R.drawable.flashlight_closed);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also removed here, in case the activity is destroyed before the first layout pass.
        scanCropView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // 恢复条形码扫描支持
        isSupportBarCode = true;
    }

    /**
     * Parse results of decodeSuccess, reset at the start of each decode and read by isValidate.
     */
    private String mSerialNo = null;

    private String mSerialVerifyCode = null;

    private String deviceType = "";

    @Override
    public void decodeSuccess(String result) {
        if (result != null) {
            // The two-character breaks are listed first, so "\r\n" is matched whole. Each search
            // below stops at the first kind of break found in this order, not at the earliest
            // position in the text.
            final String[] lineWrapSigns = new String[]{"\n\r", "\r\n",
                    "\r", "\n"};
            String mLine = result;
            int tailStartIndex = -1;
            mSerialNo = "";
            mSerialVerifyCode = "";
            deviceType = "";
            // 第一个换行符的长度
            int serialNoStartIndex = 1;
            // 序列号之后换行符的长度
            int headLength = 1;
            // Looks for the first line break and ignores one that starts in the last two
            // characters. serialNoStartIndex records its length so the break can be skipped.
            // Example: for "H\r\n123456789\r\nABCDEF\r\nTYPE" the break is at index 1 with length
            // 2, so the rest starts at "123456789".
            for (String sign : lineWrapSigns) {
                if (tailStartIndex == -1) {
                    tailStartIndex = mLine.indexOf(sign);
                    if (tailStartIndex > mLine.length() - 3) {
                        tailStartIndex = -1;
                    }
                    if (tailStartIndex != -1) {
                        serialNoStartIndex = sign.length();
                    }

                }
            }
            String restString;
            // Without a usable first break, the whole text is treated as beginning with the
            // serial.
            if (tailStartIndex != -1) {
                restString = TextUtils.substring(mLine, tailStartIndex
                        + serialNoStartIndex, mLine.length());
            } else {
                restString = mLine;
            }
            int serialNoEndIndex = -1;
            // The serial runs up to the next break; in the example it is "123456789", ending at
            // index 9. headLength keeps that break's length and is reused to skip the break after
            // the verify code.
            for (String sign : lineWrapSigns) {
                if (serialNoEndIndex == -1) {
                    serialNoEndIndex = restString.indexOf(sign);
                    if (serialNoEndIndex != -1) {
                        mSerialNo = TextUtils.substring(restString, 0,
                                serialNoEndIndex);
                        headLength = sign.length();
                    }
                }
            }
            // Cuts off the serial and its break, so the rest starts at the verify code
            // ("ABCDEF\r\nTYPE" in the example).
            if (mSerialNo != null && serialNoEndIndex != -1
                    && serialNoEndIndex + headLength <= restString.length()) {
                restString = TextUtils.substring(restString,
                        serialNoEndIndex + headLength, restString.length());
            }
            // The verify code runs up to the next break; if there is none it stays empty.
            int verifyCodeEndIndex = -1;
            for (String sign : lineWrapSigns) {
                if (verifyCodeEndIndex == -1) {
                    verifyCodeEndIndex = restString.indexOf(sign);
                    if (verifyCodeEndIndex != -1) {
                        mSerialVerifyCode = TextUtils.substring(restString, 0,
                                verifyCodeEndIndex);
                    }
                }
            }
            if (mSerialNo != null && verifyCodeEndIndex != -1
                    && verifyCodeEndIndex + headLength <= restString.length()) {
                restString = TextUtils.substring(restString, verifyCodeEndIndex
                        + headLength, restString.length());
            }
            // Whatever is left after the consumed breaks becomes the device type, which is "TYPE"
            // in the example.
            if (restString != null && restString.length() > 0) {
                deviceType = restString;
            }
            // With no break after the serial, the remaining text becomes the serial itself, so a
            // bare "123456789" is accepted, and deviceType then holds the same text.
            if (serialNoEndIndex == -1) {
                mSerialNo = restString;
            }
            if (mSerialNo == null) {
                mSerialNo = result;
            }
            isValidate();
        }
    }

    /***
     * 校验序列号的合法性
     */
    private void isValidate() {
        // Only the length is checked: the serial must be exactly nine characters, of any kind.
        if (mSerialNo == null || mSerialNo.length() != SERIAL_NO_LENGTH) {
            handleLocalValidateSerialNoFail();
        } else {
            Intent intent = new Intent(this, EzvizAccountListActivity.class);
            // clean is called before the three setters; SSID and password are not set on this
            // path.
            EzvizBussiness.ezvizQrcodeDeviceInfo.clean();
            EzvizBussiness.ezvizQrcodeDeviceInfo.setSerialNo(mSerialNo);
            EzvizBussiness.ezvizQrcodeDeviceInfo.setSerialVerifyCode(mSerialVerifyCode);
            EzvizBussiness.ezvizQrcodeDeviceInfo.setDeviceType(deviceType);
            startActivity(intent);
            // Finishing removes the scanner from the back stack.
            finish();
        }
    }

    /**
     * 本地验证序列号失败
     */
    private void handleLocalValidateSerialNoFail() {
        Utils.showToast(this, R.string.serial_number_error);
        // Calling the lifecycle methods directly re-runs the pause and resume steps of this class
        // and CaptureActivity, which also resets the flashlight icon.
        onPause();
        onResume();
    }

    @Override
    public void onGlobalLayout() {
        if (!isOnGlobalLayoutCalled) {
            // Copies the laid-out width into the height, so a crop view 600 wide becomes 600 by
            // 600. The cast requires the parent to be a LinearLayout.
            int w = scanCropView.getWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scanCropView
                    .getLayoutParams();
            params.width = w;
            params.height = w;
            scanCropView.setLayoutParams(params);
            isOnGlobalLayoutCalled = true;
        }
    }
}
