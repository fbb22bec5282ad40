/*
 * Lets the user type a device serial number instead of scanning it, with the field limited to nine
 * characters by an input filter. Next hides the keyboard and checks the trimmed text. With at
 * least nine characters, it clears the shared EzvizBussiness.ezvizQrcodeDeviceInfo, stores only
 * the serial there and opens EzvizAccountListActivity with IS_FROM_SERIAL_NO_INPUT set. Shorter
 * input shows an error toast and keeps the screen open.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.utils.PointMath;
import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

/***
 * 序列号输入界面
 */
public class EzvizSerialNoInputActivity extends BaseActivity implements
        View.OnClickListener {

    private EzvizSerialNoInputActivity mActivity;

    private static final String TAG = EzvizSerialNoInputActivity.class
            .getSimpleName();

    private EditText edtSerialNo;

    private Button btnNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_ezviz_serial_input_activity);
        initView();
    }

    private void initView() {
        edtSerialNo = (EditText) findViewById(R.id.et_search_info);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.ezviz_title_serial_input);
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightImg.setVisibility(View.GONE);
        // setFilters replaces any filters defined in the layout with this single length filter.
        edtSerialNo.setFilters(new InputFilter[]{new TextLimitedInputFilter()});

    }

    /***
     * 限制输入长度不超过9位
     */
    private class TextLimitedInputFilter implements InputFilter {
        /**
         * Builds the text as it would look after the edit (kept prefix, inserted source range,
         * kept suffix) and rejects the change if the result is longer than nine. Example: with 8
         * characters present, pasting 3 would give 11, so nothing is inserted rather than part of
         * the paste.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String disableStr = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (disableStr.length() > 9) {
                return "";
            }
            return source;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                MyApplication.getInstance().closeIme(mActivity);
                String serialNo = edtSerialNo.getText().toString().trim();
                // Trimming happens before the check. Because the filter caps the field at nine,
                // this check in effect requires exactly nine characters, of any kind.
                if (!TextUtils.isEmpty(serialNo) && serialNo.length() >= 9)
                {
                    Intent intent = new Intent(this,
                            EzvizAccountListActivity.class);
                    // This flag is the only extra; unlike the scan path, no verify code or device
                    // type is stored in the shared info.
                    intent.putExtra(EzvizBussiness.IS_FROM_SERIAL_NO_INPUT, true);
                    EzvizBussiness.ezvizQrcodeDeviceInfo.clean();
                    EzvizBussiness.ezvizQrcodeDeviceInfo.setSerialNo(serialNo);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showShortToast(mActivity,
                            R.string.ezviz_edit_serial_error);
                }
                break;
            case R.id.title_back:
                // Back hides the keyboard before finishing.
                PointMath.hideKeyboard(this);
                mActivity.finish();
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
