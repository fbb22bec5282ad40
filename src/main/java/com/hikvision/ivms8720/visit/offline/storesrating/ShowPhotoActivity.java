/*
 * Shows a set of images in a swipeable pager, lets the user draw on them, and then hands back the
 * list of image paths. onCreate reads the starting page and path list from the intent. A
 * background thread inflates one drawing page per path, and a Handler message then attaches the
 * pager on the main thread. Turning the pen on locks paging and enables drawing on the current
 * page; turning it off records that page in imageMap if it has strokes to undo. Back or a tap on
 * the page counter writes every recorded page to a JPEG, swaps its path in at the same index, and
 * finishes with RESULT_OK and the updated list.
 */
package com.hikvision.ivms8720.visit.offline.storesrating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.StorageConfig;
import com.framework.utils.BitmapLoader;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.widget.NoScrollViewPager;
import com.hikvision.ivms8720.visit.HandWriteView;
import com.hikvision.ivms8720.visit.remote.StoreVisitBusiness;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShowPhotoActivity extends BaseActivity {

    private static final String TAG = ShowPhotoActivity.class.getSimpleName();
    private ArrayList<String> imagePathList;
    /**
     * Page index to the drawing view of each page that was drawn on; one entry per index, filled
     * when the pen is switched off.
     */
    private Map<Integer, HandWriteView> imageMap = new HashMap<>();
    private NoScrollViewPager mViewPager;
    /**
     * One inflated page per image path, in the same order, so a pager position is also an index
     * into imagePathList.
     */
    private ArrayList<View> mViewList = new ArrayList<>();
    private TextView mPageBackTV;
    private Button doodleUndo, doodleRedo;
    /**
     * Page to show first, from the image_position extra; defaults to 0.
     */
    private int position;
    private static final int UPDATE = 1;
    private CheckBox doodlePen;
    /**
     * True while the pen is on; back is refused in that state, so drawing mode has to be ended
     * first.
     */
    private Boolean isDoodle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        Intent intent = getIntent();
        position = intent.getIntExtra("image_position", 0);
        imagePathList = intent.getStringArrayListExtra("image_path_list");
        mViewPager = (NoScrollViewPager) findViewById(R.id.image_view_pager);
        mPageBackTV = (TextView) findViewById(R.id.page_and_back_tv);
        doodleUndo = (Button) findViewById(R.id.doodle_undo);
        doodleRedo = (Button) findViewById(R.id.doodle_redo);
        doodlePen = (CheckBox) findViewById(R.id.doodle_pen);
        initViewPager();
        // The counter is 1-based, e.g. starting index 2 of 5 images shows "3/5".
        mPageBackTV.setText(position + 1 + "/" + imagePathList.size());
        mPageBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the page counter saves and closes just like back.
                saveAllImage();
            }
        });
        doodlePen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Paging is locked while the pen is on, so the current item at switch-off is the
                // same page that was drawn on.
                HandWriteView mHandWriteView = (HandWriteView) mViewList.get(mViewPager.getCurrentItem()).findViewById
                        (R.id.doodle_view);
                if (isChecked) {
                    mPageBackTV.setVisibility(View.GONE);
                    mViewPager.setPagerEnabled(false);
                    mHandWriteView.setDrawEnabled(true);
                    updateActionState(mHandWriteView, doodleUndo, doodleRedo);
                    isDoodle = true;
                } else {
                    // Remember pages that were drawn on so they are saved on exit
                    if (mHandWriteView.canUndo()) {
                        if (imageMap.get(mViewPager.getCurrentItem()) != null) {
                            imageMap.remove(mViewPager.getCurrentItem());
                        }
                        imageMap.put(mViewPager.getCurrentItem(), mHandWriteView);
                    }
                    mPageBackTV.setVisibility(View.VISIBLE);
                    isDoodle = false;
                    mViewPager.setPagerEnabled(true);
                    // Undo and redo are only usable with the pen on; they are reset here and
                    // re-enabled from the view's state when the pen is switched on again.
                    doodleUndo.setEnabled(false);
                    doodleRedo.setEnabled(false);
                    mHandWriteView.setDrawEnabled(false);
                }
            }
        });
        doodleUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo and redo act on the current page's drawing view, found through its layout
                // by id, and refresh both buttons afterwards.
                HandWriteView mHandWriteView = (HandWriteView) mViewList.get(mViewPager.getCurrentItem()).findViewById
                        (R.id.doodle_view);
                mHandWriteView.undo();
                updateActionState(mHandWriteView, doodleUndo, doodleRedo);
            }
        });
        doodleRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandWriteView mHandWriteView = (HandWriteView) mViewList.get(mViewPager.getCurrentItem()).findViewById
                        (R.id.doodle_view);
                mHandWriteView.redo();
                updateActionState(mHandWriteView, doodleUndo, doodleRedo);
            }
        });
    }

    /**
     * Loads and scales every image off the main thread, then posts UPDATE so the pager is built
     * only once mViewList is complete.
     */
    private void initViewPager() {
        final StoreVisitBusiness mStoreVisitBusiness = StoreVisitBusiness.getInstance();
        Point mPoint = new Point();
        // Screen size in pixels, read on the main thread and used as the box each image is fitted
        // into.
        getWindowManager().getDefaultDisplay().getSize(mPoint);
        final int widthScreen = mPoint.x;
        final int heightScreen = mPoint.y;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int imageSize = imagePathList.size();
                for (int i = 0; i < imageSize; i++) {
                    FrameLayout imageLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.doole_layout, null);
                    final HandWriteView writeView = (HandWriteView) imageLayout.findViewById(R.id.doodle_view);
                    // The tag holds the source path of this page.
                    writeView.setTag(imagePathList.get(i));
                    writeView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning false leaves the touch for the view itself to handle; this
                            // listener only refreshes undo and redo.
                            updateActionState(writeView, doodleUndo, doodleRedo);
                            return false;
                        }
                    });
                    // Decodes with a sample size chosen against 320 by 480 to limit memory, before
                    // the image is scaled to the screen.
                    int inSampleSize = BitmapLoader.calculateInSampleSize(imagePathList.get(i), 320, 480);
                    Bitmap bitmap = BitmapLoader.loadBitmap(imagePathList.get(i), inSampleSize);
                    // An image that fails to decode gets an empty page, so page indexes match
                    // positions in imagePathList.
                    if (bitmap != null) {
                        // Scale the image to fit the screen while keeping its aspect ratio
                        float scaleGate = Math.min((float) widthScreen / bitmap.getWidth(), (float) heightScreen /
                                bitmap.getHeight());
                        // Example: a 320x480 bitmap on a 1080x1920 screen gives min(3.375, 4.0) =
                        // 3.375, so it becomes 1080x1620 and fills the width.
                        float newW = bitmap.getWidth() * scaleGate;
                        float newH = bitmap.getHeight() * scaleGate;
                        Bitmap dstBitmap = mStoreVisitBusiness.resizeBitmap(bitmap, newW, newH);
                        writeView.setImageBitmap(dstBitmap);
                    }
                    mViewList.add(imageLayout);
                }
                ProgressDialogUtil.dismissProgress();
                Message message = Message.obtain();
                message.what = UPDATE;
                mHandler.sendMessage(message);
            }
        }).start();
        // Shown after the thread is started; the thread dismisses it when loading ends.
        ProgressDialogUtil.showProgress(this, "加载图片中...");
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can set up the
     * pager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    PhotoShowAdapter adapter = new PhotoShowAdapter(mViewList);
                    mViewPager.setAdapter(adapter);
                    // Keeps one page on each side attached; all pages are already held in
                    // mViewList.
                    mViewPager.setOffscreenPageLimit(1);
                    // Jumps to the starting page; the page listener is added afterwards, so this
                    // jump does not reach onPageSelected, and the counter set in onCreate already
                    // matches.
                    mViewPager.setCurrentItem(position);
                    mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
                    break;
            }
        }
    };

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mPageBackTV.setText(position + 1 + "/" + imagePathList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves the prebuilt pages: each position adds and removes the same view object, and that
     * view is its own key for isViewFromObject.
     */
    private class PhotoShowAdapter extends PagerAdapter {
        private List<View> mViewList;

        PhotoShowAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    /**
     * Mirrors the view's undo and redo availability onto the two buttons.
     */
    private void updateActionState(HandWriteView handWriteView, Button btnUndo, Button btnRedo) {
        if (handWriteView.canUndo()) {
            btnUndo.setEnabled(true);
        } else {
            btnUndo.setEnabled(false);
        }
        if (handWriteView.canRedo()) {
            btnRedo.setEnabled(true);
        } else {
            btnRedo.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (isDoodle) {
            ToastUtil.showShortToast(this, "请先关闭画笔");
        } else {
            saveAllImage();
        }
    }

    // Saves every drawn-on image and returns the updated path list to the caller
    private void saveAllImage() {
        ProgressDialogUtil.dismissProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each drawn page is saved under a new name and its path replaces the old one at
                // the same index, so list size and order stay the same; e.g. drawing on page 2
                // changes only element 2.
                Iterator iterator = imageMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer keyId = (Integer) iterator.next();
                    HandWriteView mHandWriteView = imageMap.get(keyId);
                    String imagePath = saveDoodlePicture(mHandWriteView, createFileName(keyId));
                    // intValue() selects remove(int), so the element is removed by index rather
                    // than by matching an Integer object.
                    imagePathList.remove(keyId.intValue());
                    imagePathList.add(keyId.intValue(), imagePath);
                }
                Intent intent = new Intent();
                // Sent back under the same key it was read from, with RESULT_OK, before the
                // activity finishes.
                intent.putExtra("image_path_list", imagePathList);
                setResult(Activity.RESULT_OK, intent);
                ShowPhotoActivity.this.finish();
            }
        }).start();
        ProgressDialogUtil.showProgress(this, "保存图片中...");
    }

    public String createFileName(int i) {
        // The name is "IMG_" plus date and time to the second plus the page index, e.g. index 3
        // gives a name ending in "3.jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String strDate = dateFormat.format(date);
        return strDate + i + ".jpg";
    }

    private String saveDoodlePicture(HandWriteView mView, String name) {
        // Takes the view's current bitmap, which includes the drawing; it is recycled after being
        // written.
        Bitmap dstBitmap = mView.getLastBitmap();
        // The storage directory string is joined directly with the name, so it has to end with a
        // separator for the file to land inside it.
        File file = new File(StorageConfig.getStorageDir() + name);
        File parentFile = file.getParentFile();
        Logger.debug(TAG, "ParentFile()" + file.getParentFile());
        // Creates the storage directory on first save.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // An existing file with this name is returned as is, without writing the bitmap.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            FileOutputStream out = null;
            try {
                try {
                    if (file.createNewFile() == false) {
                        System.out.println("file createNewFile failed");
                    }
                    out = new FileOutputStream(file, false);
                    if (dstBitmap != null) {
                        // Quality 100 is the highest JPEG setting; a null bitmap leaves an empty
                        // file.
                        dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    if (null != dstBitmap && !dstBitmap.isRecycled()) {
                        dstBitmap.recycle();
                    }
                    out.flush();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (Exception e) {
                Logger.debug(TAG, "Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
