/*
 * Shows one assessment record. It reads the store name, picture URL and comment from intent
 * extras, puts the name in the title bar, loads the picture through the shared ImageLoader and
 * shows the comment in a scrollable text view. initeView must run before initeData, because the
 * data step writes into the views that initeView looks up.
 */
package com.hikvision.ivms8720.visit.remote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AssessmentDetailActivity extends BaseActivity {

    /**
     * Taken from the application the first time initeData runs and kept for later loads.
     */
    private DisplayImageOptions mDisplayImageOptions = null;// 图片加载配置

    private ImageView mImageView;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_detail);
        // The views must exist before initeData fills them, so this order matters.
        initeView();
        initeData();
    }

    private void initeView() {
        initBaseView();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssessmentDetailActivity.this.finish();
            }
        });

        mRightOperation.setVisibility(View.GONE);

        mImageView = (ImageView) findViewById(R.id.image_view);
        mTextView = (TextView) findViewById(R.id.text_view);
        // Without a movement method, a long comment would be cut off instead of scrolling inside
        // the text view.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initeData(){
        Intent intent = getIntent();
        String title = intent.getStringExtra("ASSESSMENT_DETAIL_NAME");
        String url = intent.getStringExtra("ASSESSMENT_DETAIL_URL");
        String assessment = intent.getStringExtra("ASSESSMENT_DETAIL_COMMENT");
        title = StringUtil.replaceNull(title, null);
        assessment = StringUtil.replaceNull(assessment, null);
        mTitle.setText(title);

        if(mDisplayImageOptions == null) {
            mDisplayImageOptions = MyApplication.getInstance().getImageLoaderOptions();
        }
        // The record's own picture URL is passed as the "url" query parameter of the common
        // picture endpoint, percent-encoded; a null extra becomes the text "null".
        url = String.format(Constants.URL.getPic, Constants.URL.getCommon_url())
                + "?url=" + Uri.encode(url);
        // The loader fetches the picture asynchronously and draws it into mImageView using the
        // shared display options.
        ImageLoader.getInstance().displayImage(url, mImageView, mDisplayImageOptions);

        mTextView.setText(assessment);
    }

}
