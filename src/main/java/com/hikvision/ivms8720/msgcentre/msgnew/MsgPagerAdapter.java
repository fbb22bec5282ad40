/*
 * Pager adapter over a fixed list of prebuilt views. A page is shown by adding its view to the
 * pager and removed again on destroy. The view itself serves as the page key, and no state is
 * saved or restored.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情页面的页卡适配器，用于加载详情和评论对应的view
 */
public class MsgPagerAdapter extends PagerAdapter {
	
	//用于保存要显示View
	private List<View> listView =new ArrayList<View>();

	/**
	 * Replaces the whole list; MsgDetailHomeActivity calls it before setAdapter, so no
	 * notifyDataSetChanged is needed there.
	 */
	public void setListView(List<View> listView) {
		this.listView = listView;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Page keys are the views themselves, so matching is by identity.
		return v == o;
	}

	/**
	 * 获取页卡数量
	 */
	@Override
	public int getCount() {

		return listView == null ? 0 : listView.size();
	}

	/**
	 * 销毁
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// An empty list has nothing to remove.
		if(listView == null || listView.size() == 0){
			return ;
		}
		ViewPager vp = (ViewPager) container;
		vp.removeView(listView.get(position));
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * @param position 需要加载的页卡的下标
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		if(listView == null || listView.size() == 0){
			return null;
		}
		ViewPager vp = container instanceof ViewPager ? (ViewPager) container : null ; 
		vp.addView(listView.get(position));

		// Returns the view as the page key, which isViewFromObject then matches.
		return listView.get(position);
	}
	
	@Override
	public void startUpdate(View container) {
	}

}
