/*
 * Shows a message centre as a pager of message-list pages, one page created per entry in the
 * shared typesList, with a search box that filters the page on screen. onCreateView wires the
 * search box and tab indicator, builds the tab titles and typesList (a fixed pair, or from the
 * user's authorised models), then creates the pages and binds them through MsgTabAdapter. Each
 * edit of the search box runs searchData, which copies the current page's searchable messages,
 * keeps those whose label or submitter contains the query, and hands the result back to that page.
 * A broadcast receiver, registered in onCreateView and unregistered in onDestroy, makes the
 * current page reload its newest messages.
 */
package com.hikvision.ivms8720.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.widget.TabPageIndicator;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.msgcentre.ListFragment;
import com.hikvision.ivms8720.msgcentre.ModelAccessController;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.Model;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment254 extends Fragment implements
		TextWatcher {
	/**
	 * 消息类型列表
	 */
	private static ArrayList<Integer> typesList = new ArrayList<>();// 展示该界面时会初始化一次
	/** 当前展示的消息缓存对象列表 */
	public List<Message> cacheList = new ArrayList<>();
	/** 搜索之时的缓存列表 */
	private List<Message> mSearchAll = new ArrayList<>();

	/** 分页标题栏 */
	private ArrayList<String> mTabNamesLsit = new ArrayList<>();
	/** 分页fragment缓存 */
	private List<Fragment> mFragments = new ArrayList<>();

	private EditText mEdtSearch;// 搜索编辑框
	private MsgTabAdapter mMsgTabAdapter;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ListFragment mListFragment;
	/**
	 * Index of the selected page, kept in step by the page-change listener; search,
	 * getCurShownFragment and the refresh receiver all read it.
	 */
	private int mPosition = 0;// 列表位置，初始为0
	private boolean isFristStart = true;

	private MsgListRefreshReceiver msgRefreshReceiver = new MsgListRefreshReceiver();

	private View mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.hikvi_msg_list_fragment, container,
				false);
		initView();
		initTitleView();
		// Must run before initData, which sizes the page list from typesList; initView must run
		// first too, since initData binds the pager and indicator it finds.
		initTypeArr(MyApplication.getInstance().isUseModelAccess);
		initData();
		getActivity().registerReceiver(
				msgRefreshReceiver,
				new IntentFilter(
						MsgListRefreshReceiver.ACTION_MSG_LIST_REFRESH));
		return mView;

	}
	
	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id) {
		return (T) mView.findViewById(id);
	}//end findView
	
	/**
	 * 初始化不使用模块权限时的typearr int[];初始化使用模块权限时的typearr int[]
	 * 及相对应的tabNamesList ArrayList<String>
	 * 
	 */
	private void initTypeArr(boolean isUseModelAccess) {

		mTabNamesLsit.clear();
		typesList.clear();

		// Without model access, titles come from a resource array and the types are fixed to 1 and
		// 2.
		if (!isUseModelAccess) {

			String[] typeStr = getResources().getStringArray(
					R.array.msg_tab_names);
			for (int i = 0; i < typeStr.length; i++) {
				mTabNamesLsit.add(typeStr[i]);
			}

			typesList.add(1);// 视频监控消息
			typesList.add(2);// 门禁消息

		} else {

			// 根据当前用户已授权的模块来确定初始化哪些各种消息的Model
			List<Model> mMsgModelList = ModelAccessController.getIns()
					.getMessageModelList();
			// With no authorised models both lists stay empty, so initData creates no pages.
			if ((mMsgModelList == null) || (mMsgModelList.size() < 1)) {
				return;
			}

			int listLen = mMsgModelList.size();
			for (int i = 0; i < listLen; i++) {
				// An unknown subsystem code adds neither a tab title nor a type, so tab
				// names and typesList keep the same length.
				String tempStr = "";
				switch (mMsgModelList.get(i).getSubSystemCode()) {
				case 1:
					tempStr = getString(R.string.msg_name_video);
					typesList.add(1);
					break;
				case 2:
					tempStr = getString(R.string.msg_name_door);
					typesList.add(2);
					break;
				case 3:
					tempStr = getString(R.string.msg_name_visitor);
					typesList.add (3);
					break;
				case 4:
					tempStr = getString(R.string.msg_name_elevator);
					typesList.add(4);
					break;
				case 5:
					tempStr = getString(R.string.msg_name_chain);
					typesList.add(5);
					break;
				case 6:
					tempStr = getString(R.string.msg_name_park);
					typesList.add(6);
					break;	
				case 7:
					tempStr = getString(R.string.msg_name_alarm);
					typesList.add(7);
					break;
				case 8:
					tempStr = getString(R.string.msg_name_patrol);
					typesList.add(8);
					break;
				case 9:
					tempStr = getString(R.string.msg_name_vis);
					typesList.add(9);
					break;
				default:
					continue;
				}
				mTabNamesLsit.add(tempStr);
			}// end for
		}// end else

	}//end initTypeArr
	
	/**
	 * 初始化标题栏UI显示
	 */
	private void initTitleView() {
		View backIcon = findView(R.id.title_back_icon);
		backIcon.setVisibility(View.GONE);
		View rightIcon = findView(R.id.title_ic_right);
		rightIcon.setVisibility(View.GONE);
		View rightTextView = findView(R.id.title_operation);
		rightTextView.setVisibility(View.GONE);
		TextView titleTextView = findView(R.id.title_title);
		titleTextView.setText(R.string.msg_center);

	}//end initTitleView

	/**
	 * 控件初始化
	 */
	private void initView() {
		mEdtSearch = (EditText) mView.findViewById(R.id.et_search_info);
		mEdtSearch.addTextChangedListener(this);

		mViewPager = (ViewPager) mView.findViewById(R.id.vp_content);
		mIndicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
		mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
			}
		});
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				// Clearing the text fires afterTextChanged, so searchData reruns with an empty
				// query against the newly selected page.
				mEdtSearch.setText("");
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}//end initView
	
	public ListFragment getCurShownFragment() {
		if (null != mFragments) {
			// Reads the same list the adapter serves, so the result can be compared with what the
			// pager instantiated.
			return (ListFragment) mFragments.get(mPosition);
		} else {
			return null;
		}
	}

	public String getSearchKey() {
		if (mEdtSearch == null) {
			return "";
		}
		return mEdtSearch.getText().toString().trim();
	}

	public void setSearchKey() {
		if (mEdtSearch != null) {
			mEdtSearch.setText("");
		}
	}

	/**
	 * 创建分页fragment并绑定适配器
	 */
	private void initData() {

		for (int i = 0; i < typesList.size(); i++) {
			ListFragment listFragment = new ListFragment(5);
			mFragments.add(listFragment);
		}//end for

		mMsgTabAdapter = new MsgTabAdapter( getActivity().getSupportFragmentManager(), mTabNamesLsit,
				mFragments);
		mViewPager.setAdapter(mMsgTabAdapter);
		mIndicator.setViewPager(mViewPager);
		
		int modelCount = ModelAccessController.getIns().getMessageModelList()
				.size();
		// Hides the tabs when model access is on and at most one model exists; modelCount counts
		// models as returned, not pages created.
		if (MyApplication.getInstance().isUseModelAccess && modelCount <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
	}//end initData
	
	class MsgTabAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> tabNames;
		private List<Fragment> mFragments;
		
		FragmentManager fm;

		public MsgTabAdapter(FragmentManager fm,
				ArrayList<String> tabNames, List<Fragment> mFragments) {
			super(fm);
			this.fm = fm;
			this.tabNames = tabNames;
			this.mFragments = mFragments;
		}

		@Override
		public Fragment getItem(int position) {
			// With no pages, getItem returns null and instantiateItem below returns null instead
			// of delegating to the superclass.
			if (mFragments == null || mFragments.size()==0) {
				return null;
			}
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The modulo keeps the index inside the title list; titles are shown upper-cased.
			return tabNames.get(position % tabNames.size()).toUpperCase();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes notifyDataSetChanged in searchData rebuild the
			// pages, so filtered data set on a page is redrawn.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (container == null || getItem(position)==null) {
				return null;
			} else {
				return (ListFragment) super.instantiateItem(container, position);
			}
			
		}

		@Override
		public int getCount() {
			// The page count follows the tab titles, not the fragment list.
			return tabNames.size();
		}

	}//end MsgTabAdapter

	private void searchData(String str) {
		MsgTabAdapter adapter = (MsgTabAdapter) mViewPager.getAdapter();
		// FragmentStatePagerAdapter hands back the fragment already attached for this position
		// when one exists.
		mListFragment = (ListFragment) adapter.instantiateItem(mViewPager,
				mPosition);
		
		// Filters only when the attached fragment is the one held in mFragments at mPosition;
		// otherwise the search is dropped.
		if (null == mListFragment ||!mListFragment.equals(getCurShownFragment()) || cacheList == null) {
			return;
		}
		
		cacheList.clear();
		// cacheList is refilled from the page's own search source on every keystroke, so each
		// query filters the full set, not the previous result.
		cacheList.addAll(mListFragment.getSearchData());

		// Empties the previous results first; without this, matches would pile up across
		// keystrokes.
		releaseData();
		String smsg = "";
		String query = str.trim();
		String ograName = "";
		for (int i = 0; i < cacheList.size(); i++) {
			ograName = "";
			smsg = "";
			// Messages of the two chain subtypes get a fixed label that is matched too, so typing
			// "巡店" keeps every CHAIN_APPLER_TYPE message.
			if (cacheList.get(i).getSubType() == MsgBusiness.CHAIN_VISIT_TYPE) {
				ograName = "整改";
			} else if (cacheList.get(i).getSubType() == MsgBusiness.CHAIN_APPLER_TYPE) {
				ograName = "巡店";
			}
			if (null != cacheList.get(i).getSubmitUser()) {
				smsg = cacheList.get(i).getSubmitUser().toLowerCase();
			}

			// Both sides are lower-cased, so submitter matching ignores case; an empty query keeps
			// every message, since any string contains "".
			if (ograName.contains(query.toLowerCase()) || smsg.contains(query.toLowerCase())) {
				mSearchAll.add(cacheList.get(i));
			}
		}//end for

		try {
			// Any exception while setting data or refreshing the adapter is swallowed.
			getCurShownFragment().setData(mSearchAll);
			mMsgTabAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		
	}//end searchData

	@Override
	public void afterTextChanged(Editable str) {
		// Reads the edit box rather than the given Editable; both hold the same text here.
		searchData(mEdtSearch.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the search results before the receiver is unregistered.
		releaseData();
		getActivity().unregisterReceiver(msgRefreshReceiver);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the box reruns searchData with an empty query, so the page is refilled with all
		// its messages when the screen is left.
		mEdtSearch.setText("");
	}

	private void releaseData() {
		if (mSearchAll != null) {
			mSearchAll.clear();
		}
	}

	private class MsgListRefreshReceiver extends BroadcastReceiver {
		public static final String ACTION_MSG_LIST_REFRESH = "com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the refresh action is acted on, and only the page at mPosition reloads; other
			// pages keep their data.
			if (action != null && action.equals(ACTION_MSG_LIST_REFRESH)) {
				// Guards against an empty page list or a position past its end.
				if (mPosition >= mFragments.size()) {
					return;
				}
				ListFragment curFragment = (ListFragment) mFragments.get(mPosition);
				if (null != curFragment) {
					curFragment.getMsgListTask(0);//刷新最新
				}
			}
		}
	}
}//end MsgFragment254
