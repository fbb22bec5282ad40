/*
 * Loads a saved picture, lets the user draw over it and, on confirm, writes the drawing back over
 * the same file as JPEG. onCreate loads the file through StoreVisitBusiness and closes at once if
 * it can't. The title bar's right text saves and closes, back closes without writing, and the undo
 * button takes back strokes through HandWriteView.
 */
package com.hikvision.ivms8720.visit.remote;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.visit.HandWriteView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws on a captured picture. The strokes are written back into the same file (extra
 * "picture_path") when the user confirms; back leaves the file untouched.
 */
public class DoodleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DoodleActivity.class.getSimpleName();

    private String mFilePath;
    private HandWriteView mDoodleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle);

        initBaseView();
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.doodle_title);
        // The right side of the title shows a save text instead of an image; mRightOperation takes
        // its clicks.
        mRightImg.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(R.string.doodle_save);
        mRightOperation.setOnClickListener(this);
        findViewById(R.id.doodle_undo).setOnClickListener(this);

        mFilePath = getIntent().getStringExtra("picture_path");
        mDoodleView = (HandWriteView) findViewById(R.id.doodle_view);
        Bitmap bmp = StoreVisitBusiness.getInstance().getBitmpFromSD(mFilePath);
        // Returning right after finish keeps the missing picture away from the view.
        if (bmp == null) {
            ToastUtils.showToast(this, R.string.assessment_image_null);
            finish();
            return;
        }
        // The view gets a mutable RGB_565 copy so strokes can be drawn on it; bitmaps decoded from
        // a file are normally immutable.
        mDoodleView.setImageBitmap(bmp.copy(Bitmap.Config.RGB_565, true));
        mDoodleView.setDrawEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.doodle_undo:
                mDoodleView.undo();
                break;
            case R.id.title_operation:
                // The screen closes after save even when nothing was written.
                save();
                finish();
                break;
            default:
                break;
        }
    }

    private void save() {
        Bitmap result = mDoodleView.getLastBitmap();
        // With no drawing result the file stays as it was.
        if (result == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // false truncates the file, so the new JPEG fully replaces the old picture, whatever
            // format it had.
            out = new FileOutputStream(mFilePath, false);
            // Quality 90 of 100. Each save re-encodes the picture, so repeated saves lose a little
            // detail each time.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error(TAG, "save: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "save: " + e.getMessage());
                }
            }
        }
    }
}
