/*
 * Shows a message's images in a swipeable pager inside a host activity that implements
 * ImgFragmentInterface, which supplies the context and image list and hides the fragment when
 * asked. Tapping an image asks the host to close this view. When the user swipes to another page,
 * the image that was left is fitted back to the screen, so a zoomed picture is not still zoomed on
 * return. The field lastZoomImgViewPosition carries the previous page index between page-change
 * events.
 */
package com.hikvision.ivms8720.msgcentre.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.utils.Logger;
import com.framework.widget.ZoomImageView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.ImgFragmentInterface;
import com.hikvision.ivms8720.msgcentre.MsgImgVideoViewPagerAdapter;

@SuppressWarnings("deprecation")
public class MsgDetailImgFragment extends Fragment{
	private final String TAG = MsgDetailImgFragment.class.getSimpleName();
	private ImgFragmentInterface mActivity;
	private int lastZoomImgViewPosition;
	private ViewPager viewPager;
	private MsgImgVideoViewPagerAdapter viewPagerAdapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host activity does not implement
		// ImgFragmentInterface, and initLayout needs mActivity already set.
		mActivity = (ImgFragmentInterface) getActivity();
		layoutView = inflater.inflate(R.layout.hikvi_msg_detail_img_fragment_layout, container, false);
		initLayout();
		return layoutView;
	}
	
	private View layoutView;
	private void initLayout(){
		viewPager = (ViewPager)layoutView.findViewById(R.id.msg_detail_img_video_viewpager);
		viewPagerAdapter = new MsgImgVideoViewPagerAdapter(mActivity.getContext() , mActivity.getImageList());
		viewPagerAdapter.setImgTapListener(new MsgImgVideoViewPagerAdapter.OnViewTapGestureLinstener() {
			@Override
			public void onViewTapDone() {
				//点击图片退出
				mActivity.hideImgVideoFragment();
				Logger.info(TAG, "onViewTapDone called");
			}
		});
		viewPager.setAdapter(viewPagerAdapter);
		// Start on the first image and record it as the current page, so the first swipe resets
		// page 0.
		viewPager.setCurrentItem(0);
		lastZoomImgViewPosition = 0;
		
		initViewPagerEvent();
	}
	
	private void initViewPagerEvent(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Example: moving from page 0 to page 2 fits the view stored under 0 in the adapter's
			// map, then records 2 for the next swipe.
			@Override
			public void onPageSelected(int position) {
				//回复上次图片的适应屏
				ZoomImageView z = viewPagerAdapter.getmZoomImageViewMap().get(lastZoomImgViewPosition);
				z.fitToView();
				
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
		// Drop the reference to the host once detached, so the fragment no longer holds the
		// activity.
		mActivity = null;
	}
	

}
