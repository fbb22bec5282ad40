/*
 * Shows the message centre as swipeable tabs, one ListFragment per message subsystem, with a
 * search box that filters the visible tab's messages. onCreate binds the views. initTypeArr then
 * fills the parallel tab-name and type lists, either from a fixed resource array or from
 * ModelAccessController's message models. initData then builds one fragment per type and wires up
 * the pager and indicator. Typing runs searchData through afterTextChanged, while changing page or
 * pausing clears the box, which reruns the search with an empty keyword. A registered broadcast
 * receiver reloads the visible tab on request.
 */
package com.hikvision.ivms8720.msgcentre;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.base.BaseFragmentActivity;
import com.framework.widget.TabPageIndicator;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.bean.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表activity
 */
public class MessageListActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Passes no extras, so all setup comes from MyApplication and ModelAccessController state.
     */
    public static void actionStart(Context aty) {
        Intent intent = new Intent(aty, MessageListActivity.class);
        aty.startActivity(intent);
    }

    private EditText mEdtSearch;

    public List<Message> cacheList = new ArrayList<Message>();
    /**
     * Cleared by releaseData before each search and on destroy, then refilled and handed to the
     * visible fragment as its data.
     */
    private List<Message> mSearchAll = new ArrayList<Message>();// 搜索后得到所有的数据
    /**
     * Entry i names the tab for typesList entry i, and MsgTabAdapter takes its page count from
     * this list.
     */
    private ArrayList<String> mTabNamesLsit = new ArrayList<String>();// tab名
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private ListFragment mListFragment;
    private MsgTabAdapter mMsgTabAdapter;
    /**
     * Static, so it is shared by every instance of this activity; initTypeArr clears it first so a
     * new screen does not inherit old types.
     */
    private static ArrayList<Integer> typesList = new ArrayList<Integer>();
    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;
    /**
     * Selected page index, set by onPageSelected and used to pick the fragment for searching and
     * refreshing.
     */
    private int mPosition = 0;
    private boolean isFristStart = true;

    /**
     * Order matters here: initView must run before initData, which uses the pager and indicator,
     * and initTypeArr must run before initData, which makes one fragment per typesList entry. The
     * receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_msg_list_fragment);
        initView();
        initTitleView();
        initTypeArr(MyApplication.getInstance().isUseModelAccess);
        initData();
        registerReceiver(msgRefreshReceiver, new IntentFilter(MsgListRefreshReceiver.ACTION));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        }
    }

    /**
     * Without model access, names come from R.array.msg_tab_names and the types are video then
     * door. With model access, each message model's subsystem code picks both a name and a type,
     * and a code not in the switch adds neither. For example, codes 5, 10, 1 give types [5, 1] and
     * the chain and video names, with 10 skipped.
     */
    private void initTypeArr(boolean isUseModelAccess) {
        mTabNamesLsit.clear();
        typesList.clear();

        if (!isUseModelAccess) {

            String[] strs = getResources().getStringArray(R.array.msg_tab_names);
            for (int i = 0; i < strs.length; i++) {
                mTabNamesLsit.add(strs[i]);
            }
            typesList.add(ModelAccessConstant.MODEL_VIDEO);
            typesList.add(ModelAccessConstant.MODEL_DOOR);
        } else {
            List<Model> models = ModelAccessController.getIns().getMessageModelList();

            // A null or empty model list leaves both lists empty, so the pager gets no pages.
            if (models == null || models.size() < 1) {
            } else {

                int curPos = 0;

                int size = models.size();
                for (int i = 0; i < size; i++) {
                    String strTabName = "";
                    curPos = i;
                    switch (models.get(curPos).getSubSystemCode()) {
                    case ModelAccessConstant.MODEL_PARK:
                        strTabName = getString(R.string.msg_name_park);
                        typesList.add(ModelAccessConstant.MODEL_PARK);
                        break;
                    case ModelAccessConstant.MODEL_CHAIN:
                        strTabName = getString(R.string.msg_name_chain);
                        typesList.add(ModelAccessConstant.MODEL_CHAIN);
                        break;
                    case ModelAccessConstant.MODEL_ALARM:
                        strTabName = getString(R.string.msg_name_alarm);
                        typesList.add(ModelAccessConstant.MODEL_ALARM);
                        break;
                    case ModelAccessConstant.MODEL_DOOR:
                        strTabName = getString(R.string.msg_name_door);
                        typesList.add(ModelAccessConstant.MODEL_DOOR);
                        break;
                    case ModelAccessConstant.MODEL_ELEVATOR:
                        strTabName = getString(R.string.msg_name_elevator);
                        typesList.add(ModelAccessConstant.MODEL_ELEVATOR);
                        break;
                    case ModelAccessConstant.MODEL_PATROL:
                        strTabName = getString(R.string.msg_name_patrol);
                        typesList.add(ModelAccessConstant.MODEL_PATROL);
                        break;
                    case ModelAccessConstant.MODEL_VIDEO:
                        strTabName = getString(R.string.msg_name_video);
                        typesList.add(ModelAccessConstant.MODEL_VIDEO);
                        break;
                    case ModelAccessConstant.MODEL_VIS:
                        strTabName = getString(R.string.msg_name_vis);
                        typesList.add(ModelAccessConstant.MODEL_VIS);
                        break;
                    case ModelAccessConstant.MODEL_VISITOR:
                        strTabName = getString(R.string.msg_name_visitor);
                        typesList.add(ModelAccessConstant.MODEL_VISITOR);
                        break;
                    }

                    // A name is added only when this pass added a type, so the empty placeholder
                    // name is never stored and index i of both lists describes the same tab.
                    if (typesList.size() > mTabNamesLsit.size()) {
                        mTabNamesLsit.add(strTabName);
                    }
                }
            }
        }
    }

    private void initTitleView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_title)).setText(R.string.msg_center);
        findViewById(R.id.title_operation).setVisibility(View.GONE);
    }

    /**
     * Page changes are observed through the indicator rather than set directly on the pager.
     */
    private void initView() {
        mEdtSearch = (EditText) findViewById(R.id.et_search_info);
        mEdtSearch.addTextChangedListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

            @Override
            public void onTabReselected(int position) {
            }
        });
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Clearing the text fires afterTextChanged, so the newly selected page is
                // re-filtered with an empty keyword and shows all of its search data.
                mPosition = arg0;
                mEdtSearch.setText("");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Reads the activity's own fragment list, so mPosition must be a valid index, which holds
     * while pages exist.
     */
    public ListFragment getCurShownFragment() {
        if (mFragments != null) {
            return (ListFragment) mFragments.get(mPosition);
        } else {
            return null;
        }
    }

    public String getSearchKey() {
        return mEdtSearch == null ? "" : mEdtSearch.getText().toString().trim();
    }

    /**
     * Clearing the box triggers the same empty-keyword search as a page change.
     */
    public void setSearchKey() {
        if (mEdtSearch != null) {
            mEdtSearch.setText("");
        }
    }

    /**
     * Every page gets a ListFragment built with MODEL_CHAIN, and the adapter shares the tab-name
     * and fragment lists. The tab strip is hidden when model access is on and at most one message
     * model exists, so a single page shows without tabs.
     */
    private void initData() {
        for (int i = 0; i < typesList.size(); i++) {
            ListFragment fragment = new ListFragment(ModelAccessConstant.MODEL_CHAIN);
            mFragments.add(fragment);
        }

        mMsgTabAdapter = new MsgTabAdapter(getSupportFragmentManager(), mTabNamesLsit, mFragments);
        mViewPager.setAdapter(mMsgTabAdapter);
        mIndicator.setViewPager(mViewPager);
        List<Model> models = ModelAccessController.getIns().getMessageModelList();
        int size = models.size();
        if (MyApplication.getInstance().isUseModelAccess && size <= 1) {
            mIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * 搜索数据
     */
    private void searchData(String text) {
        MsgTabAdapter adapterT = (MsgTabAdapter) mViewPager.getAdapter();
        // For an existing page, FragmentStatePagerAdapter.instantiateItem returns the fragment it
        // already holds. The equals check confirms that fragment is the same object as mFragments'
        // entry, so filtering applies only to the page being shown.
        mListFragment = (ListFragment) adapterT.instantiateItem(mViewPager, mPosition);
        if (mListFragment != null && mListFragment.equals(getCurShownFragment())) {
            if (cacheList != null) {
                cacheList.clear();
                // Takes a snapshot of the fragment's unfiltered search source, then empties
                // mSearchAll so results for the previous keyword do not carry over.
                cacheList.addAll(mListFragment.getSearchData());
                releaseData();
                String keyword = text.trim();
                String state = "";
                String submiterName = "";
                for (int i = 0; i < cacheList.size(); i++) {
                    state = "";
                    submiterName = "";
                    // Each message is matched on a status label chosen by its subtype (other
                    // subtypes get an empty label) and on its lowercased submitter name. Both are
                    // substring tests against the trimmed, lowercased keyword, so an empty keyword
                    // keeps every message. For example, the keyword " AB " becomes "ab" and keeps
                    // a submitter "XABZ".
                    if (cacheList.get(i).getSubType() == MsgBusiness.CHAIN_VISIT_TYPE) {
                        state = "整改";
                    } else if (cacheList.get(i).getSubType() == MsgBusiness.CHAIN_APPLER_TYPE) {
                        state = "巡店";
                    }
                    if (cacheList.get(i).getSubmitUser() != null) {
                        submiterName = cacheList.get(i).getSubmitUser().toLowerCase();
                    }
                    // 状态过滤
                    if (state.contains(keyword.toLowerCase())
                            // 提交人过滤
                            || submiterName.contains(keyword.toLowerCase())) {
                        mSearchAll.add(cacheList.get(i));
                    }
                }
                try {
                    // Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged
                    // makes the pager rebuild its pages with the new data. Any exception from
                    // these two calls is ignored.
                    getCurShownFragment().setData(mSearchAll);
                    mMsgTabAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchData(mEdtSearch.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseData();
        unregisterReceiver(msgRefreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing fires a search with an empty keyword, so the visible page shows its full data
        // when the user returns.
        mEdtSearch.setText("");
    }

    /**
     * 释放内存
     */
    private void releaseData() {
        if (mSearchAll != null) {
            mSearchAll.clear();
        }
    }

    /**
     * 消息数据刷新广播
     * 
     */
    private class MsgListRefreshReceiver extends BroadcastReceiver {

        /**
         * Same string as the IntentFilter registered in onCreate; senders must use exactly this
         * value.
         */
        public static final String ACTION = "com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action check ignores other intents, and the bounds check avoids an index error
            // when no pages were created before the visible fragment runs getMsgListTask(0).
            if (action != null && action.equals(ACTION)) {
                ListFragment fragment = mPosition < mFragments.size() ? (ListFragment) mFragments.get(mPosition) : null;
                if (fragment != null) {
                    fragment.getMsgListTask(0);
                }
            }
        }
    }

    /**
     * Created with the activity, so onCreate and onDestroy register and unregister the same
     * instance.
     */
    private MsgListRefreshReceiver msgRefreshReceiver = new MsgListRefreshReceiver();

    /**
     * The page count follows the tab names while the pages come from the fragment list, so both
     * lists need the same length.
     */
    class MsgTabAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;
        private ArrayList<String> tabNames;
        private List<Fragment> mFragments;

        public MsgTabAdapter(FragmentManager fm, ArrayList<String> mTabNamesLsit, List<Fragment> mFragments) {
            super(fm);
            this.fm = fm;
            this.tabNames = mTabNamesLsit;
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments == null || mFragments.size() == 0 ? null : mFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions below getCount, the modulo leaves the index unchanged; titles are
            // uppercased.
            return tabNames.get(position % tabNames.size()).toUpperCase();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged in searchData recreates pages
            // instead of keeping them.
            return POSITION_NONE;// 刷新
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null instead of calling the base class when there is no container or no
            // fragment for the position.
            return container == null || getItem(position) == null ? null : (ListFragment) super.instantiateItem(container, position);
        }
    }

}
