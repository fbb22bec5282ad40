/*
 * Builds one ZoomImageView page per Image when the pager asks for it, and removes the page when
 * the pager drops it. Recordings show a fixed drawable. Pictures are loaded by ImageLoader from
 * the same address the thumbnail grid uses and are fitted to the view once loaded. The pages that
 * currently exist are kept by position in a SparseArray that the host can read, and a single tap
 * on any page is passed to the one listener set by setImgTapListener.
 */
package com.hikvision.ivms8720.msgcentre;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.framework.widget.ZoomImageView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.images.bean.Image;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Full-size pages of a message's pictures, each a zoomable view; a single tap is reported to the
 * host.
 */
public class MsgImgVideoViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Image> mImages;
    /**
     * Read when a tap happens, so it may be set after pages already exist. With no listener set,
     * taps are ignored.
     */
    private OnViewTapGestureLinstener mImgTapListener;
    /** 当前存在的页面，按位置 */
    private SparseArray<ZoomImageView> mZoomImageViewMap = new SparseArray<ZoomImageView>();

    public MsgImgVideoViewPagerAdapter(Context context, List<Image> images) {
        mContext = context;
        mImages = images;
    }

    public void setImgTapListener(OnViewTapGestureLinstener listener) {
        mImgTapListener = listener;
    }

    public SparseArray<ZoomImageView> getmZoomImageViewMap() {
        return mZoomImageViewMap;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ZoomImageView imageView = new ZoomImageView(mContext);
        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.msg_img_viewer_bg));
        imageView.setSingleTapListener(new ZoomImageView.SingleTapListener() {
            @Override
            public void onSingleTap() {
                if (mImgTapListener != null) {
                    mImgTapListener.onViewTapDone();
                }
            }
        });
        // Unlike the grid adapter, the type is chosen per Image, so one pager can mix pictures and
        // recordings.
        Image image = mImages.get(position);
        if (image.getType() == Image.ImageType.VIDEO) {
            imageView.setImageResource(R.drawable.msg_record_thumbnail);
        } else {
            ImageLoader.getInstance().displayImage(MsgImagesGridViewAdapter.getPicUrl(image.getImagePath()), imageView,
                    MyApplication.getInstance().getImageLoaderOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The zoom is fitted only after the bitmap arrives, because the
                            // picture's size is not known before then.
                            imageView.fitToView();
                        }
                    });
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the host find a live page by its position, for example the one currently on screen.
        mZoomImageViewMap.put(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes both the view and its map entry, so the map holds only pages the pager still
        // keeps.
        container.removeView((View) object);
        mZoomImageViewMap.remove(position);
    }

    public interface OnViewTapGestureLinstener {
        void onViewTapDone();
    }
}
