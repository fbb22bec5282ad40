/*
 * Shows a grid of images from one MediaStore bucket and lets the user toggle them under a shared
 * limit, returning the full selection in a checkList extra. Once images load, the incoming
 * selectList is split: paths in this folder go to common, which the grid shows as checked, and the
 * rest go to extra, which stays untouched. Taps add or remove paths in common while keeping common
 * plus extra within maxSelect. The title-bar text shows the count against the remaining limit.
 * Confirming appends extra to common and returns that list.
 */
package com.hikvision.ivms8720.visit.offline.selectpictures;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private GridView grid = null;
    private ImageGridAdapter adapter = null;
    /**
     * Bucket to show. It is -1 when the intent lacks it, which makes the loader query every image.
     */
    private int dirId;
    private String dirName = null;
    /**
     * Limit on the whole selection, including the paths kept in extra from other folders.
     */
    private int maxSelect = 0;
    private List<String> paths = new ArrayList<String>();//从前面界面传入已经选择照片的列表。
    private List<String> camera = new ArrayList<String>();//在cursor中获取到目录下的所有照片。
    private List<String> common = new ArrayList<String>();//camera和paths的交集部分。
    private List<String> extra = new ArrayList<String>();//paths与camera的差集部分。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        // initView runs first: it sets up the title bar that initData writes to, and it builds the
        // adapter over camera and common, which the loader later fills in place. initData must
        // come before initLoader because onCreateLoader reads dirId.
        initView();
        initData();
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * 装载数据
     */
    private void initData() {
        Intent intent = getIntent();
        dirId = intent.getIntExtra("id", -1);
        dirName = intent.getStringExtra("name");
        maxSelect = intent.getIntExtra("maxSelect", 0);
        ArrayList<String> temp = intent.getStringArrayListExtra("selectList");
        paths.addAll(temp);
        mTitle.setText(dirName);
    }

    /**
     * 初始化view
     */
    private void initView() {
        initBaseView();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightImg.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        // Starts empty and shows the selected/limit count only after images load or a cell is
        // tapped.
        mRightText.setText("");
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing while no photo in this folder is selected, so the screen
                // stays open.
                if (common.isEmpty()) {
                    return;
                }
                Intent intent = new Intent();
                common.addAll(extra);//把extra加到common后面，即可得到最终结果。
                intent.putStringArrayListExtra("checkList", (ArrayList<String>) common);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grid = (GridView) findViewById(R.id.image_select_grid);
        adapter = new ImageGridAdapter(this, camera, common);
        grid.setAdapter(adapter);
        // 点击切换照片的选中状态
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a selected path removes it. Otherwise the path is added only while
                // common is below maxSelect minus extra, e.g. maxSelect 9 with 3 paths in extra
                // allows 6 here, and the seventh tap shows the limit toast with 6. The tapped
                // cell's overlay is switched directly instead of rebinding the grid.
                String path = camera.get(position);
                if (common.contains(path)) {
                    common.remove(path);
                    adapter.uncheck(position, view);
                    mRightText.setText(getString(R.string.offline_select_photo_rate, common.size(), maxSelect - extra.size()));
                } else {
                    if (common.size() >= maxSelect - extra.size()) {
                        ToastUtil.showShortToast(PictureSelectActivity.this,
                                getString(R.string.offline_select_photo_max, maxSelect - extra.size()));
                    } else {
                        common.add(path);
                        adapter.check(position, view);
                        mRightText.setText(getString(R.string.offline_select_photo_rate, common.size(), maxSelect - extra.size()));
                    }
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without a bucket id the selection is null and every external image is listed; results
        // are newest first.
        CursorLoader loader = new CursorLoader(
                this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA},
                dirId == -1 ? null : "bucket_id=" + dirId,
                null,
                "date_modified DESC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves the grid and the counter unchanged.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(-1);
            camera.clear();//清空之前的数据
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                camera.add(path);
            }

            // extra is rebuilt from the incoming paths on every load, but common is not cleared.
            // Taps made since an earlier load therefore survive a reload, and each incoming path
            // is added to common at most once.
            extra.clear();//清空之前的数据
            for (String path : paths) {
                if (camera.contains(path)) {
                    if (!common.contains(path)) {
                        common.add(path);
                    }
                } else {
                    extra.add(path);
                }
            }
            adapter.notifyDataSetChanged();
            mRightText.setText(getString(R.string.offline_select_photo_rate, common.size(), maxSelect - extra.size()));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the image loader's in-memory bitmaps when the grid screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
