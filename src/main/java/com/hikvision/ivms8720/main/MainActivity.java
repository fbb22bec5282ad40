/*
 * Hosts the app's four bottom-navigation tabs (chart, store visit, messages, more) as fragments
 * inside one content frame, and swaps which one is visible when a tab is tapped. onCreate builds
 * the views, then initData creates the fragments or recovers them by tag and shows the starting
 * tab, restoring the saved tab after re-creation. The field showFrag is shared state:
 * switchBottomBtn and switchFragment both compare against it, and onSaveInstanceState records it
 * as an index. onResume registers push messaging on a background thread, onNewIntent forwards
 * region or store selections to the chart fragment, and the back key needs a second press to exit.
 */
package com.hikvision.ivms8720.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.utils.LogUtil2;
import com.framework.utils.Logger;
import com.framework.base.BaseFragmentActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.PushManager;
import com.videogo.openapi.EZOpenSDK;

public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener {

	/**
	 * Bundle key holding the index of the visible tab (0 chart, 1 visit, 2 message, 3 more),
	 * written in onSaveInstanceState and read in initData.
	 */
	private static final String FRAGMENT_INDEX = "index";
	/**
	 * Each tab has an icon and a label; switchBottomBtn and initData flip them between the
	 * selected and default drawable and color.
	 */
	private ImageView iv_chart, iv_control, iv_msg, iv_more;

	private TextView iv_chart_text, iv_control_text, iv_msg_text, iv_more_text;

	private LinearLayout lin_navi_chart, lin_navi_control, lin_navi_msg,
			lin_navi_more;

	private FragmentManager fragManager;

	private ChartFragment chartFrag;
	private VisitFragment visitFrag;
	private Fragment msgFrag;
	private MoreFragment moreFrag;

	/**
	 * The fragment currently shown in R.id.content_frame; it must always be one of the four tab
	 * fragments, because tab switching and state saving compare it against them.
	 */
	private Fragment showFrag;

	/**
	 * Created in initData, so it is set before the first onResume uses it.
	 */
	private PushManager mPushManager;

	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estore_main);

		// initView must run first, because initData sets the selected icon and text color on views
		// that initView looks up.
		initView();
		initData(savedInstanceState);

		LogUtil2.logInfo("EZOpenSDK.version = " + EZOpenSDK.getVersion());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.info(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume");

		// A new thread is started on every resume, so registration and service start repeat each
		// time the activity returns to the foreground.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 注册云推送
				mPushManager.registToHPNS();
				// 启动消息接收服务
				mPushManager.startService();
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		lin_navi_chart = (LinearLayout) findViewById(R.id.lin_navi_chart);
		lin_navi_chart.setOnClickListener(this);

		iv_chart = (ImageView) findViewById(R.id.iv_chart);
		iv_chart_text = (TextView) findViewById(R.id.iv_chart_text);

		lin_navi_control = (LinearLayout) findViewById(R.id.lin_navi_control);
		lin_navi_control.setOnClickListener(this);

		iv_control = (ImageView) findViewById(R.id.iv_control);
		iv_control_text = (TextView) findViewById(R.id.iv_control_text);

		lin_navi_msg = (LinearLayout) findViewById(R.id.lin_navi_msg);
		lin_navi_msg.setOnClickListener(this);

		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_msg_text = (TextView) findViewById(R.id.iv_msg_text);

		lin_navi_more = (LinearLayout) findViewById(R.id.lin_navi_more);
		lin_navi_more.setOnClickListener(this);

		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_more_text = (TextView) findViewById(R.id.iv_more_text);

		// 检查客流分析、交易分析、潜在顾客
		Config config = Config.getIns();
		// With none of the three analysis features enabled, the chart tab is hidden; initData then
		// opens the visit tab instead.
		if (!config.hasPassengerFlowAnalysis() && !config.hasTradeAnalysis()
				&& !config.hasPotentialCustomerAnalysis()) {
			lin_navi_chart.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a message fragment only when none was recovered: a platform version below 2.55 gets
	 * MsgFragment254, otherwise MsgFragment; a recovered instance is returned unchanged.
	 */
	private Fragment getMsgFragment(Fragment frag) {
		if (frag == null) {
			if(Constants.getPlatformVersion() < 2.55) {
				frag = new MsgFragment254();
			} else {
				frag = new MsgFragment();
			}
		}
		return frag;
	}

	private void initData(Bundle savedInstanceState) {
		mPushManager = new PushManager(getApplicationContext());
		fragManager = getSupportFragmentManager();
		// One transaction covers the whole initial setup and is committed in exactly one of the
		// branches below.
		FragmentTransaction transaction = fragManager.beginTransaction();

		// 恢复Fragment实例
		Fragment fragment;
		// chart
		fragment = fragManager.findFragmentByTag(ChartFragment.class.getSimpleName());
		// Fragments are added with their simple class name as tag, so after re-creation the
		// instances kept by the fragment manager are reused instead of adding duplicates.
		chartFrag = fragment == null ? new ChartFragment() : (ChartFragment) fragment;
		// visit（shop）
		fragment = fragManager.findFragmentByTag(VisitFragment.class.getSimpleName());
		visitFrag = fragment == null ? new VisitFragment() : (VisitFragment) fragment;
		// msg
		fragment = fragManager.findFragmentByTag(MsgFragment.class.getSimpleName());
		// Either message class may have been added before, so both tags are tried.
		if (fragment == null) {
			fragment = fragManager.findFragmentByTag(MsgFragment254.class.getSimpleName());
		}
		msgFrag = getMsgFragment(fragment);
		// more
		fragment = fragManager.findFragmentByTag(MoreFragment.class.getSimpleName());
		moreFrag = fragment == null ? new MoreFragment() : (MoreFragment) fragment;

		// After re-creation, the saved index picks the tab to show and highlight, and any unknown
		// index falls back to the chart tab.
		if (savedInstanceState != null) {
			switch (savedInstanceState.getInt(FRAGMENT_INDEX, 0)) {
				case 1:
					showFrag = visitFrag;
					iv_control.setImageResource(R.drawable.ic_navi_shop_selected);
					iv_control_text.setTextColor(getResources().getColor(R.color.home_navi_selected));
					break;
				case 2:
					showFrag = msgFrag;
					iv_msg.setImageResource(R.drawable.ic_navi_msg_selected);
					iv_msg_text.setTextColor(getResources().getColor(R.color.home_navi_selected));
					break;
				case 3:
					showFrag = moreFrag;
					iv_more.setImageResource(R.drawable.ic_navi_more_selected);
					iv_more_text.setTextColor(getResources().getColor(R.color.home_navi_selected));
					break;
				default:
					showFrag = chartFrag;
					iv_chart.setImageResource(R.drawable.ic_navi_chart_selected);
					iv_chart_text.setTextColor(getResources().getColor(R.color.home_navi_selected));
					break;
			}

			// Re-creation can bring back several previously added fragments, so every one except
			// the chosen one is hidden to keep a single tab visible.
			if (showFrag != chartFrag && chartFrag.isAdded()) {
				transaction.hide(chartFrag);
			}
			if (showFrag != visitFrag && visitFrag.isAdded()) {
				transaction.hide(visitFrag);
			}
			if (showFrag != moreFrag && moreFrag.isAdded()) {
				transaction.hide(moreFrag);
			}
			if (showFrag != msgFrag && msgFrag.isAdded()) {
				transaction.hide(msgFrag);
			}
			if (!showFrag.isAdded()) {
				transaction.add(R.id.content_frame, showFrag, showFrag.getClass().getSimpleName());
			}
			transaction.show(showFrag);
			transaction.commit();
		} else {
			//如果既没有客流量，也没有交易数据，则显示门店控制fragment
			Config config = Config.getIns();
			// First launch: the visit tab opens when no analysis feature is enabled, otherwise the
			// chart tab; only that fragment is added, and the others are added when first switched
			// to.
			if (!config.hasPassengerFlowAnalysis() && !config.hasTradeAnalysis()
					&& !config.hasPotentialCustomerAnalysis()) {
				transaction.add(R.id.content_frame, visitFrag, visitFrag.getClass().getSimpleName())
						   .commit();
				showFrag = visitFrag;
				iv_control.setImageResource(R.drawable.ic_navi_shop_selected);
				iv_control_text.setTextColor(getResources().getColor(R.color.home_navi_selected));
			} else {
				transaction.add(R.id.content_frame, chartFrag, chartFrag.getClass().getSimpleName())
						   .commit();
				showFrag = chartFrag;
				iv_chart.setImageResource(R.drawable.ic_navi_chart_selected);
				iv_chart_text.setTextColor(getResources().getColor(R.color.home_navi_selected));
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Chart (0), visit (1), message (2) and more (3) are recorded. Any other visible fragment
		// leaves the index at 0, so restoration then opens the chart tab.
		int index = 0;
		if (showFrag instanceof ChartFragment) {
			index = 0;
		} else if (showFrag instanceof VisitFragment) {
			index = 1;
		} else if (showFrag == msgFrag) {
			index = 2;
		} else if (showFrag instanceof MoreFragment) {
			index = 3;
		}
		outState.putInt(FRAGMENT_INDEX, index);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Both extras lead to the same refresh of the chart fragment with the region and store
		// carried in the intent; missing ids arrive as -1.
		boolean freshRegion = intent.getBooleanExtra("select_store", false);
		boolean storeSelected = intent.getBooleanExtra("sound_select_store",
				false);

		if (freshRegion) {
			CommonConstant.REGION regionType = (CommonConstant.REGION) intent
					.getSerializableExtra("region_type");
			String regionName = intent.getStringExtra("region_name");
			int regionResid = intent.getIntExtra("region_resource_id", -1);
			String storeName = intent.getStringExtra("store_name");
			int storeId = intent.getIntExtra("store_id", -1);
			chartFrag.refreshRegion(regionType, regionName, regionResid,
					storeName, storeId);
		} else if (storeSelected) {
			CommonConstant.REGION regionType = (CommonConstant.REGION) intent
					.getSerializableExtra("region_type");
			String regionName = intent.getStringExtra("region_name");
			int regionResid = intent.getIntExtra("region_resource_id", -1);
			String storeName = intent.getStringExtra("store_name");
			int storeId = intent.getIntExtra("store_id", -1);
			chartFrag.refreshRegion(regionType, regionName, regionResid,
					storeName, storeId);
		}
	}

	/**
	 * Hides the current fragment and shows the target, adding it with its class-name tag on first
	 * use; nothing happens for null arguments or when the target is already shown.
	 */
	private void switchFragment(Fragment oldFrag, Fragment parFrag2Show) {
		if (oldFrag == null || parFrag2Show == null || parFrag2Show == showFrag) {
			return;
		}
		// If the old fragment is not added, no transaction runs and showFrag stays unchanged.
		if (oldFrag.isAdded()) {
			if (parFrag2Show.isAdded()) {
				fragManager.beginTransaction().hide(oldFrag)
						.show(parFrag2Show).commit();
			} else {
				fragManager.beginTransaction().hide(oldFrag)
						.add(R.id.content_frame, parFrag2Show, parFrag2Show.getClass().getSimpleName())
						.commit();
			}
			showFrag = parFrag2Show;
		}
	}

	/**
	 * Highlights the target tab and resets the old one by matching fragment classes against the
	 * four tab fields; it returns early under the same conditions as switchFragment.
	 */
	@SuppressWarnings("deprecation")
	private void switchBottomBtn(Fragment oldFrag, Fragment parFrag2Show) {
		if (oldFrag == null || parFrag2Show == null || parFrag2Show == showFrag) {
			return;
		}
		// Classes are compared rather than instances, and the message branch matches whichever
		// message class getMsgFragment picked.
		if (parFrag2Show.getClass() == chartFrag.getClass()) {
			iv_chart.setImageResource(R.drawable.ic_navi_chart_selected);
			iv_chart_text.setTextColor(getResources().getColor(
					R.color.home_navi_selected));
		} else if (parFrag2Show.getClass() == visitFrag.getClass()) {
			iv_control.setImageResource(R.drawable.ic_navi_shop_selected);
			iv_control_text.setTextColor(getResources().getColor(
					R.color.home_navi_selected));
		} else if (parFrag2Show.getClass() == moreFrag.getClass()) {
			iv_more.setImageResource(R.drawable.ic_navi_more_selected);
			iv_more_text.setTextColor(getResources().getColor(
					R.color.home_navi_selected));
		} else if (parFrag2Show.getClass() == msgFrag.getClass()) {
			iv_msg_text.setTextColor(getResources().getColor(
					R.color.home_navi_selected));

			iv_msg.setImageResource(R.drawable.ic_navi_msg_selected);

		}
		if (oldFrag.getClass() == chartFrag.getClass()) {
			iv_chart.setImageResource(R.drawable.ic_navi_chart);
			iv_chart_text.setTextColor(getResources().getColor(
					R.color.home_navi_default));
		} else if (oldFrag.getClass() == visitFrag.getClass()) {
			iv_control.setImageResource(R.drawable.ic_navi_shop);
			iv_control_text.setTextColor(getResources().getColor(
					R.color.home_navi_default));
		} else if (oldFrag.getClass() == moreFrag.getClass()) {
			iv_more.setImageResource(R.drawable.ic_navi_more);
			iv_more_text.setTextColor(getResources().getColor(
					R.color.home_navi_default));
		} else if (oldFrag.getClass() == msgFrag.getClass()) {
			iv_msg_text.setTextColor(getResources().getColor(
					R.color.home_navi_default));

			iv_msg.setImageResource(R.drawable.ic_navi_msg);

		}
	}

	@Override
	public void onClick(View v) {

		// switchBottomBtn must run before switchFragment: switchFragment updates showFrag to the
		// target, after which switchBottomBtn would see the target as already shown and leave the
		// icons unchanged.
		switch (v.getId()) {
		case R.id.lin_navi_chart:
			switchBottomBtn(showFrag, chartFrag);
			switchFragment(showFrag, chartFrag);
			break;
		case R.id.lin_navi_control:
			switchBottomBtn(showFrag, visitFrag);
			switchFragment(showFrag, visitFrag);
			break;
		case R.id.lin_navi_msg:
			switchBottomBtn(showFrag, msgFrag);
			switchFragment(showFrag, msgFrag);
			break;
		case R.id.lin_navi_more:
			switchBottomBtn(showFrag, moreFrag);
			switchFragment(showFrag, moreFrag);
			break;
		default:
			break;
		}
	}

	/**
	 * Window in milliseconds within which a second back press exits; touchTime holds the time of
	 * the last press that showed the hint.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Because touchTime starts at 0, the first back press always shows the hint. For example, a
	 * press at t=10000 shows the toast and stores 10000, and a press at t=11500 (1500 < 2000)
	 * exits the app, while one at t=12500 shows the toast again.
	 */
	private void finishActivity() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(MainActivity.this, getString(R.string.moreexit),
					Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			MyApplication.getInstance().exit();
		}
	}
}
