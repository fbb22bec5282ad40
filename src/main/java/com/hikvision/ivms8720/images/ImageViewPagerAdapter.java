/*
 * Supplies the pages of a ViewPager, one per Image in the given list. Each page is inflated from a
 * layout: pictures load the full image into a zoomable ImageViewTouch, and videos show a thumbnail
 * and a play button that reports the path and position to a listener. Three SparseArrays keyed by
 * page position hold the views of pages that exist; instantiateItem fills them and destroyItem
 * clears them. That lets setBackgroundColor and setOrientation restyle the live pages at once.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.hikvision.ivms8720.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.activity.ImageViewTouch;
import com.hikvision.ivms8720.images.bean.Image;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    /**
     * 图片信息List
     */
    private List<Image> mImageList = null;

    private LayoutInflater mLayoutInflater = null;

    /**
     * Holds only the pages the ViewPager has instantiated and not yet destroyed.
     */
    private SparseArray<ImageViewTouch> mPicImageViewTouchMap = null;

    private SparseArray<RelativeLayout> mRootLayoutMap = null;

    /**
     * Picture pages are stored here too, with their hidden preview view, so orientation changes
     * resize those as well.
     */
    private SparseArray<ImageView> mVideoImageViewMap = null;

    /**
     * The constructor always replaces this value; as an Android colour it has alpha 0.
     */
    private int mBackgroundColor = 0xffffff;

    private boolean mIsLandscape = false;

    /**
     * Used only in portrait, to give video previews a 4:3 height.
     */
    private int mScreenWidth = 0;

    /**
     * 视屏播放按钮回调
     */
    private OnVideoPlayButtonClickedListener mVideoPlayButtonClickedListener = null;

    public ImageViewPagerAdapter(Activity activity, List<Image> imageList, int backgroundColor, boolean isLandscape, int screenWidth) {
        // The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
        mImageList = imageList;
        mBackgroundColor = backgroundColor;
        mPicImageViewTouchMap = new SparseArray<ImageViewTouch>();
        mVideoImageViewMap = new SparseArray<ImageView>();
        mRootLayoutMap = new SparseArray<RelativeLayout>();
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mIsLandscape = isLandscape;
        mScreenWidth = screenWidth;

    }

    /**
     * @param videoPlayButtonClickedListener the videoPlayButtonClickedListener to set
     */
    public void setVideoPlayButtonClickedListener(
            OnVideoPlayButtonClickedListener videoPlayButtonClickedListener) {
        mVideoPlayButtonClickedListener = videoPlayButtonClickedListener;
    }
    
    /**
     * Besides storing the flag, it re-lays out the video previews of pages that already exist.
     */
    public void setOrientation(boolean isLandscape) {
        mIsLandscape = isLandscape;
        adjustAllVideoImageViewSize();
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the root layout itself as the page key, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so the pager destroys and recreates all pages
        // on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is copied to a final local so the click listener below can report it.
        final int index = position;
        // Inflated without a parent; it is attached to the container just before returning.
        RelativeLayout rootLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.images_view_item_layout, null);
        final Image image = mImageList.get(index);
        final ImageViewTouch innerImageView = (ImageViewTouch) rootLayout.findViewById(R.id.images_view_imageview);
        final Button playBtn = (Button) rootLayout.findViewById(R.id.images_view_play_btn);
        final ImageView videoPreviewBgImageView = (ImageView) rootLayout.findViewById(R.id.image_preview_video_bg);
        innerImageView.setBackgroundColor(mBackgroundColor);
        rootLayout.setBackgroundColor(mBackgroundColor);
        if (Image.ImageType.PICTURE == image.getType()) {
            // 图片
            playBtn.setVisibility(View.GONE);
            videoPreviewBgImageView.setVisibility(View.GONE);
            // The callback applies the bitmap only to an ImageViewTouch, through
            // setImageBitmapResetBase.
            ImageLoader.getInstance().loadImages(image.getImagePath(), innerImageView, false, new ImageLoader.ImgCallback() {

                @Override
                public void refresh(Bitmap bitmap, ImageView imageView) {
                    if(imageView != null && (imageView instanceof ImageViewTouch)) {
                        ((ImageViewTouch)imageView).setImageBitmapResetBase(bitmap, true);
                    }
                    
                }
                
            });
        } else {
            // 视频
            layoutVideoImageView(videoPreviewBgImageView, mIsLandscape);
            playBtn.setVisibility(View.VISIBLE);
            videoPreviewBgImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImages(image.getThumbnailsPath(), videoPreviewBgImageView, true, new ImageLoader.ImgCallback() {

                @Override
                public void refresh(Bitmap bitmap, ImageView imageView) {
                    if(imageView != null) {
                        imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
            playBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mVideoPlayButtonClickedListener != null) {
                        // The image path of a video item is the video file, and index is this
                        // page's position.
                        mVideoPlayButtonClickedListener.OnVideoPlayButtonClicked(image.getImagePath(), index);
                    }
                }
            });
        }
        container.addView(rootLayout);
        // All three maps use the same position key, which destroyItem removes.
        mPicImageViewTouchMap.put(index, innerImageView);
        mVideoImageViewMap.put(index, videoPreviewBgImageView);
        mRootLayoutMap.put(index, rootLayout);
        return rootLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mPicImageViewTouchMap.remove(position);
        mVideoImageViewMap.remove(position);
        mRootLayoutMap.remove(position);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public ImageViewTouch getPicImageView(int position) {
        return mPicImageViewTouchMap.get(position);
    }

    /**
     * The new colour is stored for pages created later and applied to live pages; keyAt walks the
     * sparse positions in order.
     */
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        int max = mPicImageViewTouchMap.size();
        int key = 0;
        for (int i = 0; i < max; ++i) {
            key = mPicImageViewTouchMap.keyAt(i);
            ImageViewTouch iv = mPicImageViewTouchMap.get(key);
            if (iv != null) {
                iv.setBackgroundColor(mBackgroundColor);
            }
        }
        max = mRootLayoutMap.size();
        for (int i = 0; i < max; ++i) {
            key = mRootLayoutMap.keyAt(i);
            RelativeLayout rl = mRootLayoutMap.get(key);
            if (rl != null) {
                rl.setBackgroundColor(mBackgroundColor);
            }
        }
    }

    /**
     * 当图片的显示方式改变时，需要调整视频缩略图的大小
     */
    public void adjustAllVideoImageViewSize() {
        int max = mVideoImageViewMap.size();
        int key = 0;
        for (int i = 0; i < max; ++i) {
            key = mVideoImageViewMap.keyAt(i);
            ImageView iv = mVideoImageViewMap.get(key);
            if (iv != null) {
                layoutVideoImageView(iv, mIsLandscape);
            }
        }
    }

    /**
     * Landscape makes the preview fill its parent's height; portrait sets it to three quarters of
     * the screen width, for example 1080 gives 810, using integer division.
     */
    public void layoutVideoImageView(ImageView iv, boolean isLandscape) {
        if (isLandscape) {
            // 横屏
            ((RelativeLayout.LayoutParams) iv.getLayoutParams()).height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            params.height = mScreenWidth * 3 / 4;
        }
    }

    /**
     * 点击预览图的播放按钮时的回调
     */
    public interface OnVideoPlayButtonClickedListener {

        public void OnVideoPlayButtonClicked(String videoPath, int position);
    }

}
