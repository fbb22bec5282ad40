/*
 * Lists the stores passed in the "video_visit_stores" argument, narrows them by name as the user
 * types, and opens the live view for a tapped store. mStoreList holds the full argument list and
 * mSearchStore holds the current matches. The item click handler chooses between the two lists
 * according to haveSearchList. The search icon opens the nationwide store search.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.framework.base.BaseFragment;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;

/**
 * 选择门店列表界面
 */

public class SelectStoreFragment extends BaseFragment{

    private static final String TAG = SelectStoreFragment.class.getName();
    private StoresAdapter mAdapter;
    private EasyRecyclerView mRecyclerView;
    private ArrayList<StoreBean> mStoreList;
    /**
     * Rebuilt on each text change by searchStore; the recycler view shows this list after any
     * search.
     */
    private ArrayList<StoreBean> mSearchStore = new ArrayList<>();
    private EditText mEdtSearch;
    /**
     * Set to true by searchStore once a match is found; it decides which list the click position
     * indexes.
     */
    private Boolean haveSearchList = false;

    @Override
    protected void initData() {
        // Without arguments, mStoreList stays null and searchStore then does nothing.
        if (getArguments() != null){
            mStoreList = getArguments().getParcelableArrayList("video_visit_stores");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stores;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (EasyRecyclerView)view.findViewById(R.id.store_recycler_view);
        mEdtSearch = (EditText)view.findViewById(R.id.et_search_info);
        mEdtSearch.addTextChangedListener(new MyTextWatcher());
        View imgSearch = view.findViewById(R.id.iv_search);///开启搜索
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSoundSearch();
            }
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new StoresAdapter(getActivity());
        // The adapter starts with the full list, so before any search a click position indexes
        // mStoreList.
        mAdapter.addAll(mStoreList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapterWithProgress(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转到视频播放界面
                Intent intent = new Intent(getActivity(), MonitorLiveActivity.class);
                // The position refers to what the adapter currently shows, so the list chosen here
                // must be the one last passed to mAdapter.
                if (haveSearchList) {
                    intent.putExtra("select_store_entity", (Parcelable) mSearchStore.get(position));
                } else {
                    intent.putExtra("select_store_entity", (Parcelable) mStoreList.get(position));
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 监听文本变化进行搜索
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is read back from the EditText, which holds the same content as s.
            String content = mEdtSearch.getText().toString();

            searchStore(content);
        }
    }

    /**
     * 门店名称搜索
     *
     * @param searchName 门店名称
     */
    private void searchStore(String searchName) {
        // The query is trimmed, and both it and each store name are lower-cased before a substring
        // check. For example, " ab " becomes "ab" and matches "Abc Store". An empty query matches
        // every store.
        if (mStoreList != null) {
            if (mSearchStore != null) {
                mSearchStore.clear();
            }
            searchName = searchName.trim();
            String storeName = "";
            for (StoreBean storeBean : mStoreList) {
                if (!TextUtils.isEmpty(storeBean.getName()))
                    storeName = storeBean.getName().toLowerCase();
                if (storeName.contains(searchName.toLowerCase())) {
                    if (mSearchStore != null) {
                        mSearchStore.add(storeBean);
                    }
                    if (mSearchStore != null && mSearchStore.size() > 0) {
                        haveSearchList = true;
                    }
                }
            }

            // The adapter's contents are swapped for the matches and it is set on the recycler
            // view again.
            mAdapter.clear();
            mAdapter.addAll(mSearchStore);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * 跳转到全国范围的门店搜索界面
     */
    private void gotoSoundSearch() {
        Intent intent = new Intent(getActivity(),
                SoundSearchStoreActivity.class);

        // The "target_activity" extra from the host activity is passed on unchanged, and the
        // region is fixed to nationwide with id -1.
        Class targetActivity = (Class) getActivity().getIntent().getSerializableExtra("target_activity");

        intent.putExtra("region_resource_id", -1);
        intent.putExtra("region_type", CommonConstant.REGION.NATION);
        intent.putExtra("region_name", "全国");

        intent.putExtra("target_activity", targetActivity);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when some view in the activity has focus, since the focused
        // view's window token is needed.
        InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
