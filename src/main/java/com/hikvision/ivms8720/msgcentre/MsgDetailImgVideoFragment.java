/*
 * Shows message images full-screen in a ViewPager. It reads imgList and
 * currentClickImgThumbnailIndex from the hosting MessageDetailActivity and opens on that index. A
 * tap on an image asks the activity to hide this fragment. On each page change, the zoomable image
 * of the page being left is fitted back to the view, so returning to it starts unzoomed.
 */
package com.hikvision.ivms8720.msgcentre;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;

/**
 * 消息详情大图片、小视频fragment
 */
public class MsgDetailImgVideoFragment extends Fragment {

    private final String TAG = MsgDetailImgVideoFragment.class.getSimpleName();

    private MessageDetailActivity mActivity;

    private View layoutView;

    private ViewPager viewPager;

    private MsgImgVideoViewPagerAdapter viewPagerAdapter;

    /***
     * 为了实现图片缩放及拖动实现的标识
     */
    private int lastZoomImgViewPosition;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires a MessageDetailActivity host; any other host throws ClassCastException
        // here.
        mActivity = (MessageDetailActivity) getActivity();

        layoutView = inflater.inflate(R.layout.hikvi_msg_detail_img_fragment_layout, container, false);

        viewPager = (ViewPager) layoutView.findViewById(R.id.msg_detail_img_video_viewpager);
        // 初始化adapter
        viewPagerAdapter = new MsgImgVideoViewPagerAdapter(mActivity.getApplicationContext(), mActivity.imgList);
        // 点击图片回调
        viewPagerAdapter.setImgTapListener(new MsgImgVideoViewPagerAdapter.OnViewTapGestureLinstener() {

            @Override
            public void onViewTapDone() {
                mActivity.hideImgVideoFragment();
                Logger.info(TAG, "onViewTapDone called");
            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(mActivity.currentClickImgThumbnailIndex);
        // Starts at the opened index so the first page change resets the image the user opened on.
        lastZoomImgViewPosition = mActivity.currentClickImgThumbnailIndex;

        // 对viewpager左右切换事件进行处理
        initViewPagerEvent();

        return layoutView;
    }

    private void initViewPagerEvent() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Looks up the leaving page's zoom view in the adapter's map by position and fits it
            // back, then records the new position for the next change.
            @Override
            public void onPageSelected(int position) {
                // 对之前放大的图片进行缩小处理
                viewPagerAdapter.getmZoomImageViewMap().get(lastZoomImgViewPosition).fitToView();
                lastZoomImgViewPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        mActivity = null;
    }
}
