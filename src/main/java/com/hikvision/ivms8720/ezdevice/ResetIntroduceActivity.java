/*
 * Shows the device reset instructions from the auto_wifi_reset_introduce layout, under a title bar
 * whose right icon is hidden. The back control and the reset button both only finish the activity,
 * returning to the previous screen.
 */
package com.hikvision.ivms8720.ezdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;

public class ResetIntroduceActivity extends BaseActivity {

    private static final String TAG = ResetIntroduceActivity.class.getSimpleName();

    private TextView btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_reset_introduce);
        mBack = findViewById(R.id.title_back);
        mTitle = (TextView) this.findViewById(R.id.title_title);
        mTitle.setText(R.string.reset_device);
        mRightImg = (ImageView) this.findViewById(R.id.title_ic_right);
        mRightImg.setVisibility(View.GONE);
        // Looked up as a TextView, so the layout may use a Button or any other TextView subclass
        // here.
        btnReset = (TextView) findViewById(R.id.btnReset);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
