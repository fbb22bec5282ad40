/*
 * Shows per-level store statistics as swipeable pages, with a horizontal strip of level tabs above
 * them. actionStart packs the period title and three parallel lists (level names, counts,
 * proportions) into the Intent. onCreate copies them into the activity's lists, and initView then
 * hands those same list objects to both adapters. Tab taps move the ViewPager and page changes
 * move the tab highlight, so the two views stay in step through InnerRecyclerAdapter's checked
 * position. Each page is a StoreListFragment built from the entries at its index in the three
 * lists.
 */
package com.hikvision.ivms8720.visit.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.framework.base.BaseFragmentActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.ListUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多点分析
 * 
 */
public class MultiStoreActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Filled once by obtainIntentData. The lists below go to the adapters by reference, so entry i
	 * of each list describes the same level.
	 */
	private String period = "";
	private ArrayList<String> levelList = new ArrayList<String>();
	private ArrayList<Float> proportionList = new ArrayList<Float>();
	private ArrayList<Integer> countList = new ArrayList<Integer>();

	private ViewPager mViewpager;
	private InnerViewPagerAdapter mPagerAdapter;

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private InnerRecyclerAdapter mRecyclerAdapter;

	/**
	 * Callers must supply the three lists in matching order, because the pager reads them by a
	 * shared index. A null period is passed through StringUtil.replaceNull before it is stored.
	 */
	public static void actionStart(Context context, String pdt, ArrayList<String> levels, ArrayList<Integer> counts,
								   ArrayList<Float> proportions) {
		Intent intent = new Intent(context, MultiStoreActivity.class);
		intent.putExtra("period", StringUtil.replaceNull(pdt));
		intent.putStringArrayListExtra("level_list", levels);
		intent.putIntegerArrayListExtra("level_count_list", counts);
		// Intent has no float-list helper, so the ArrayList goes in as a Serializable and is read
		// back with getSerializableExtra and an unchecked cast.
		intent.putExtra("proportion_list", proportions);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_store);

		// Must run before initView, because the adapters built there read the lists this step
		// fills.
		obtainIntentData();

		initView();
	}

	/**
	 * 获取页面跳转时带过来的参数
	 */
	@SuppressWarnings("unchecked")
	private void obtainIntentData() {
		Intent intent = getIntent();
		period = intent.getStringExtra("period");
		levelList.addAll(intent.getStringArrayListExtra("level_list"));
		proportionList.addAll((ArrayList<Float>) intent.getSerializableExtra("proportion_list"));
		countList.addAll(intent.getIntegerArrayListExtra("level_count_list"));
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initeBaseView();

		mBack.setOnClickListener(this);
		mTitle.setText(period);
        mRightOperation.setVisibility(View.INVISIBLE);
		
		// 初始化recycler
		mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
		// A horizontal, non-reversed layout keeps the level tabs in one scrollable row.
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);

		int screenWidth = getScreenWidth(this);
		// The checked position starts at 0, matching the ViewPager's initial page.
		mRecyclerAdapter = new InnerRecyclerAdapter(levelList, screenWidth, 0);
		mRecyclerView.setAdapter(mRecyclerAdapter);
		// Tapping a tab animates the pager to the same index. The resulting page change then calls
		// setSelectPosition, which applies the highlight again.
		mRecyclerAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// recycle中item点击
				mViewpager.setCurrentItem(position, true); // 跳到点击的页面
			}
		});

		// 初始化viewpager
		mViewpager = (ViewPager) findViewById(R.id.view_pager);
		mPagerAdapter = new InnerViewPagerAdapter(getSupportFragmentManager(), levelList, countList, proportionList);
		mViewpager.setAdapter(mPagerAdapter);
		// Keeps the tab strip's highlight on whichever page was reached by swiping.
		mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRecyclerAdapter.setSelectPosition(position);// 定位recycler的显示
			}
		});

		// With zero or one level there is nothing to switch between, so the tab strip is removed
		// from the layout; GONE frees its space, unlike INVISIBLE.
		if (levelList.size() <= 1) {
			mRecyclerView.setVisibility(View.GONE);
		}

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			clickBackAction();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击返回
	 */
	private void clickBackAction() {
		finish();
	}

	/**
	 * 分级viewpager适配器
	 */
	static class InnerViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Parallel lists indexed by page position; getCount follows nameList alone.
		 */
		private List<String> nameList;
		private List<Integer> countList;
		private List<Float> proportionList;

		public InnerViewPagerAdapter(FragmentManager fm, List<String> nameList, List<Integer> countList,
									 List<Float> proportionList) {
			super(fm);
			this.nameList = nameList;
			this.countList = countList;
			this.proportionList = proportionList;
		}

		@Override
		public Fragment getItem(int index) {
			// Each page reads its name, count and proportion through ListUtil.get, with defaults
			// of "", 0 and 0f supplied for each.
			String name = ListUtil.get(nameList, index, "");
			int count = ListUtil.get(countList, index, 0);
			float proportion = ListUtil.get(proportionList, index, 0f);
			return StoreListFragment.newInstance(name, count, proportion);
		}

		@Override
		public int getCount() {
			return ListUtil.size(nameList);
		}

	}

	/**
	 * recycleView 条目点击监听
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(int pos);
	}

	/**
	 * 级别recycler的适配器
	 * 
	 */
	static class InnerRecyclerAdapter extends RecyclerView.Adapter<InnerRecyclerAdapter.ViewHolder> {
		private List<String> data;
		private int screenWidth;
		/**
		 * Index of the highlighted tab. A tab tap or setSelectPosition changes it, and
		 * onBindViewHolder compares it against each position.
		 */
		private int checkedPosition = 0;

		private OnRecyclerViewItemClickListener listener = null;

		public InnerRecyclerAdapter(List<String> data, int screenWidth, int defPosition) {
			this.data = data;
			this.screenWidth = screenWidth;
			this.checkedPosition = defPosition;
		}

		/** Provide a reference to the views for each data item */
		public static class ViewHolder extends RecyclerView.ViewHolder {
			public CheckedTextView mTextView;

			/**
			 * Forces every tab to the width computed in onCreateViewHolder, overriding the width
			 * from the inflated layout.
			 */
			public ViewHolder(View v, int width) {
				super(v);
				if (v instanceof CheckedTextView) {
					mTextView = (CheckedTextView) v;
				}

				ViewGroup.LayoutParams params = mTextView.getLayoutParams();
				params.width = width;
				mTextView.setLayoutParams(params);
			}
		}

		// Create new views (invoked by the layout manager)
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_text_item, parent, false);
			// Up to four levels share the screen width evenly; with more than four, each tab gets
			// a quarter of the screen so four fit and the rest scroll. With screenWidth 1080,
			// three levels give 360 each and six give 270 each. The empty check comes first, so
			// size() is never used as a zero divisor.
			int width = 0;
			// empty
			if (null == data || data.isEmpty()) {
				width = 0;

			}
			// <= 4
			else if (data.size() <= 4) {
				width = screenWidth / data.size();

			}
			// > 4
			else {
				width = screenWidth / 4;

			}
			// set the view's size, margins, paddings and layout parameters
			ViewHolder vh = new ViewHolder(v, width);

			// The listener is attached once per holder, so it reads the position from the tag that
			// onBindViewHolder resets on every bind rather than from a captured value. Taps do
			// nothing until setOnItemClickListener has been called.
			vh.mTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						checkedPosition = (Integer) v.getTag();
						listener.onItemClick(checkedPosition);
						// Rebinds all tabs, so the old highlight is cleared and the new one is
						// set.
						notifyDataSetChanged();
					}
				}
			});
			return vh;
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.listener = listener;
		}

		/**
		 * viewpager改变 定位
		 * 
		 * @param position
		 */
		public void setSelectPosition(int position) {
			this.checkedPosition = position;
			// A full rebind is needed because both the previously checked tab and the newly
			// checked tab change state.
			notifyDataSetChanged();
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// - get element from your dataset at this position
			// - replace the contents of the view with that element
			String temp = data.get(position);
			// Labels longer than three characters keep their first three and gain the key_dots
			// string. For example, a five-character name shows three characters followed by that
			// suffix.
			if (temp.length() > 3) {
				temp = temp.substring(0, 3) + holder.mTextView.getContext().getString(R.string.key_dots);
			}

			holder.mTextView.setText(temp);
			// The tag carries the bound position to the click listener created in
			// onCreateViewHolder.
			holder.mTextView.setTag(position);
			if (position == checkedPosition) {
				holder.mTextView.setChecked(true);
			} else {
				holder.mTextView.setChecked(false);
			}
		}

		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public int getItemCount() {
			// data is the activity's levelList, so the tab count follows that list directly.
			return data.size();
		}
	}

}
