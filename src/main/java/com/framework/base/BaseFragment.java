/*
 * Fixes the setup order for fragments: initData runs in onCreate before any view exists, the
 * layout named by getLayoutId is inflated in onCreateView, and initView gets that inflated view in
 * onViewCreated.
 */
package com.framework.base;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类
 */

public abstract class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view, savedInstanceState);
	}

	/**
	 * 拿到数据源
	 */
	protected abstract void initData();

	/**
	 * 拿到 layoutresId
	 */
	protected abstract int getLayoutId();

	protected abstract void initView(View view, Bundle savedInstanceState);

}
