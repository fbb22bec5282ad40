/*
 * Lets the user pick the video stream quality and stores it in Config as a numeric stream type.
 * init checks the radio button that matches the stored type, then attaches a RadioGroup listener.
 * That listener saves the new type, broadcasts a stream-type refresh and closes the screen, so one
 * tap both saves and exits.
 */
package com.hikvision.ivms8720.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;

/**
 *　设置-视频流参数选择界面
 *
 */
public class StreamSelectActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_stream_select);
        init();
    }

    private void init() {

        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.tx_stream);

        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightImg.setImageResource(R.drawable.ip_save_btn_bg);

        View mOperationBack = this.findViewById(R.id.title_operation);
        mOperationBack.setVisibility(View.GONE);

        final RadioButton rbFluent = (RadioButton) this.findViewById(R.id.rb_fluent);
        final RadioButton rbStandard = (RadioButton) this.findViewById(R.id.rb_standard);
        final RadioButton rbHigh = (RadioButton) this.findViewById(R.id.rb_high);

        // 码流类型：1 高清，2 流畅，3 标清
        switch (Config.getIns().getStreamType()){
            case 2:
                rbFluent.setChecked(true);
                break;
            case 3:
                rbStandard.setChecked(true);
                break;
            case 1:
                rbHigh.setChecked(true);
                break;
            // Any stored value other than 1, 2 or 3 is shown as fluent, matching the fallback used
            // when saving.
            default:
                rbFluent.setChecked(true);
                break;
        }

        // The listener is attached after the initial setChecked, so restoring the selection does
        // not save, broadcast or finish.
        RadioGroup  radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The ids map back to the stream codes: fluent 2, standard 3 and high 1. An
                // unexpected id saves 2.
                switch (group.getCheckedRadioButtonId()){
                    case R.id.rb_fluent:
                        Config.getIns().setStreamType(2);
                        break;
                    case R.id.rb_standard:
                        Config.getIns().setStreamType(3);
                        break;
                    case R.id.rb_high:
                        Config.getIns().setStreamType(1);
                        break;
                    default:
                        Config.getIns().setStreamType(2);
                        break;
                }
                //清晰度切换成功
                Intent intent = new Intent("com.hikvi.ivms8700.stream_type_refresh");
                sendBroadcast(intent);

                finish();
            }
        });
    }

}
