package com.hikvision.ivms8720.visit.offline.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.visit.offline.selectpictures.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {

	private static final String TAG = GridAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	
	private List<String> imgPathHolder;
	
	/**
	 * 构造参数为父上下文
	 * 
	 * @param ctxt
	 */
	public GridAdapter(Context ctxt, List<String> holder) {
		inflater = LayoutInflater.from(ctxt);
		// The list is copied, so later edits to the caller's list stay invisible until refreshData
		// is called.
		imgPathHolder = new ArrayList<String>(holder);
		
		ImageManager.init();
	}

	@Override
	public int getCount() {
		return imgPathHolder.size();
	}

	@Override
	public Object getItem(int position) {

		return imgPathHolder.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids follow the current order of the list.
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = null;
		
		// A recycled view is reused only if it is an ImageView; otherwise the layout is inflated
		// fresh.
		if (convertView == null) {
			iv = (ImageView) inflater.inflate(R.layout.photos_grid_item, parent, false);
		} else if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		}
		/**
		 * 图片来源使用第三方库进行显示
		 */
		ImageManager.imageLoader.displayImage("file://" + imgPathHolder.get(position), iv, MyApplication.getInstance()
				.getImageLoaderOptions());

		return iv;
	}
	
	public void refreshData(List<String> holder) {
		// Clearing and refilling the same list object keeps the adapter's reference stable;
		// notifyDataSetChanged then makes the grid call getCount and getView again.
		imgPathHolder.clear();
		imgPathHolder.addAll(holder);
		notifyDataSetChanged();
	}

}
