/*
 * Forwards at once to ShowActivity and finishes, so it never stays on the back stack.
 */
package com.hikvision.ivms8720.login;

import android.content.Intent;
import android.os.Bundle;

import com.framework.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent showIntent = new Intent(SplashActivity.this, ShowActivity.class);
        startActivity(showIntent);
        finish();
    }

}
