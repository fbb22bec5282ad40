/*
 * Hosts the province/city picker and, for each store-list Bundle posted on EventBus, stacks a
 * SelectStoreFragment on top of it using the back stack. The title changes according to whether a
 * fragment tagged "SelectStoreFragment" is present, and the back button pops one level before it
 * finishes the activity. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择省市 选择门店
 */
public class SelectStoreActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    private FragmentManager manager = getFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_store);
        initActionBar();

        // After recreation the framework restores the fragments itself, so the picker is added
        // only on a first creation, which avoids a duplicate.
        if (savedInstanceState == null) {
            SelectProvinceCityFragment provinceCityFragment = new SelectProvinceCityFragment();
            manager.beginTransaction()
                    .add(R.id.store_fragment_group, provinceCityFragment)
                    .commit();
        }
        // Sets the correct title at once, which covers a restored store list as well.
        mTitle.setText(manager.findFragmentByTag("SelectStoreFragment") != null ? "选择门店" : "选择省市");
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (manager.findFragmentByTag("SelectStoreFragment") != null) {
                    mTitle.setText("选择门店");
                } else {
                    mTitle.setText("选择省市");
                }
            }
        });
    }

    /**
     * MAIN thread mode runs the transaction on the UI thread. Each event adds a new store fragment
     * over the picker instead of replacing it, and pushes one back stack entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectStoreEvent(Bundle bundle) {
        SelectStoreFragment selectStoreFragment = new SelectStoreFragment();
        selectStoreFragment.setArguments(bundle);
        manager.beginTransaction()
                .add(R.id.store_fragment_group, selectStoreFragment, "SelectStoreFragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        initBaseView();
        mRightOperation.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty back stack means a store list is showing, so one level is popped;
                // otherwise the activity closes.
                if (manager != null && manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                } else {
                    finish();
                }
            }
        });
    }
}
