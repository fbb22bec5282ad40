/*
 * Shows the about screen. It sets up the shared title bar from BaseActivity, hides the right-hand
 * action and closes the screen on the back button. It then fills the version text with "V"
 * followed by the application's current version name, so a version name of 2.1.0 shows as V2.1.0.
 */
package com.hikvision.ivms8720.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_about);
        initBaseView();
        mTitle.setText(R.string.tx_about);
        mRightOperation.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView version = (TextView) findViewById(R.id.about_version_text);
        version.setText("V" + MyApplication.getInstance().getCurVersionName());
    }
}
