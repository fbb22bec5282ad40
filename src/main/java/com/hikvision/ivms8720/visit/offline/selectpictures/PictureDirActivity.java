/*
 * Lists the device's camera image folders for the user to pick from, then hands the chosen folder
 * to PictureSelectActivity and relays its result. onCreate initializes ImageManager, the views and
 * the intent data, and only then starts the loader, because onCreateLoader depends on cameraUri
 * set by initeData. initeData asks the media scanner to scan DCIM/Camera when external storage is
 * mounted and the folder is readable. The loader groups MediaStore images by bucket into Dir
 * entries, shown through PicturesDirAdapter. A confirmed selection from the next screen is passed
 * back unchanged as this activity's result.
 */
package com.hikvision.ivms8720.visit.offline.selectpictures;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.visit.offline.selectpictures.bean.Dir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 图片目录界面
 */
public class PictureDirActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView mListView = null;
    private int maxSelect = 0;//选择图片最大值
    /**
     * Paths already chosen, received as selectList and forwarded unchanged to the folder screen.
     */
    private ArrayList<String> imgPathHolder = new ArrayList<String>();
    /**
     * Set only when the camera folder exists and is readable. While it is null, onCreateLoader
     * returns no loader.
     */
    private Uri cameraUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_dir);
        ImageManager.init();
        initeView();
        initeData();
        getLoaderManager().initLoader(0, null, this);
    }


    /**
     * 初始化数据
     */
    private void initeData() {
        Intent intent = getIntent();
        maxSelect = intent.getIntExtra("maxSelect", 0);
        ArrayList<String> temp = intent.getStringArrayListExtra("selectList");
        imgPathHolder.addAll(temp);
        //检测sd卡
        String status = Environment.getExternalStorageState();
        // Without mounted external storage, only a toast is shown and cameraUri stays null.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 相机目录路径
            String sdcardId = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
            File cameraFile = new File(sdcardId);
            if (cameraFile != null && cameraFile.exists() && cameraFile.canRead()) {
                /**
                 * 扫描相机路径中所有图片
                 */
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The folder URI is kept because it also serves as the flag that the folder is
                // available.
                cameraUri = Uri.fromFile(cameraFile);
                mediaScanIntent.setData(cameraUri);
                sendBroadcast(mediaScanIntent);
            }
        } else {
            ToastUtils.showResToast(PictureDirActivity.this, R.string.sd_disable);
        }
    }

    /**
     * 初始化view
     */
    private void initeView() {
        initBaseView();
        mTitle.setText(R.string.offline_select_multi_photo_dirs);
        mRightImg.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.picture_dir_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null items are ignored. Otherwise the bucket id, name, limit and current
                // selection are passed on with request code 1.
                Dir dir = (Dir) parent.getItemAtPosition(position);
                if (dir != null) {
                    Intent intent = new Intent(PictureDirActivity.this, PictureSelectActivity.class);
                    intent.putExtra("id", dir.id);
                    intent.putExtra("name", dir.name);
                    intent.putExtra("maxSelect", maxSelect);
                    intent.putStringArrayListExtra("selectList", imgPathHolder);
                    startActivityForResult(intent, 1);
                }
            }
        });
        mListView.setOnScrollListener(ImageManager.pauseScrollListener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No loader is created when initeData found no usable camera folder.
        if(cameraUri == null ){
           return null;
        }
        // The selection closes the parenthesis the provider wraps around it, appends GROUP BY
        // bucket_id, and comments out the rest with --, so the query returns one row per bucket.
        // count(1) length gives that bucket's image count, and only paths containing DCIM/Camera
        // match. Rows are ordered by folder name, then newest first.
        CursorLoader loader = new CursorLoader(
                this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        "count(1) length",
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATA,
                },
                "_data LIKE ?) GROUP BY bucket_id -- (",
                new String[]{"%DCIM/Camera%"},
                "bucket_display_name ASC,date_modified DESC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader != null && cursor != null && cursor.getCount() > 0) {
            List<Dir> list = new ArrayList<Dir>();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Dir dir = new Dir();
                // Each row becomes a Dir with its bucket id, display name, image count from the
                // length column, and one image path from the bucket used as the thumbnail.
                dir.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                dir.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                dir.size = cursor.getInt(cursor.getColumnIndex("length"));
                dir.thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                //这里取出文件夹位置
                int index = dir.thumbnailPath.lastIndexOf("/");
                // The folder is everything before the last slash, e.g. /sdcard/DCIM/Camera/a.jpg
                // gives /sdcard/DCIM/Camera. With no slash, or one only at index 0, the whole path
                // is kept.
                if (index > 0) {
                    dir.pathDir = dir.thumbnailPath.substring(0, index);
                } else {
                    dir.pathDir = dir.thumbnailPath;
                }
                list.add(dir);
            }
            PicturesDirAdapter adapter = new PicturesDirAdapter(this, list);
            mListView.setAdapter(adapter);
        } else {
            // A null loader, or a null or empty cursor, only shows a no-data toast and leaves the
            // list empty.
            ToastUtils.showTextToast(PictureDirActivity.this, "没有数据");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * activity返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // A confirmed selection, with its checkList extra, is forwarded unchanged to this
                // activity's caller, and this screen closes too. A cancel keeps the folder list
                // open.
                if (Activity.RESULT_OK == resultCode) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
