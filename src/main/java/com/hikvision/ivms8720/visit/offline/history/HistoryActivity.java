/*
 * Shows inspection history as swipeable pages. With plan permission there are two pages, plan
 * history at index 0 and temporary history at index 1, and a radio group that stays in step with
 * the pager in both directions. Without permission there is a single temporary-history page and
 * the radio group is hidden. Permission is worked out once in onCreate from Config and passed to
 * InnerAdapter, so the page count and the radio group's visibility come from the same flag.
 */
package com.hikvision.ivms8720.visit.offline.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.framework.base.BaseFragmentActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;

public class HistoryActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private InnerAdapter mAdapter;
    private boolean hasPlanPermission = false; // 是否拥有计划巡店的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history2);
        // Plan permission is the inverse of the complex-building flag. It must be set before
        // initView, which reads it to size the pager and hide the tabs.
        hasPlanPermission = !Config.getIns().isComplexBuilding();
        initView();
    }

    private void initView() {
        initeBaseView();
        mTitle.setText(R.string.offline_visit_history_title);
        mRightOperation.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // The listener reads mViewPager only when a button is checked, so assigning the pager
        // further down works. A check made from onPageSelected re-enters here and asks for the
        // page that is already shown.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1) {
                    mViewPager.setCurrentItem(0, true);
                } else if (checkedId == R.id.rb2) {
                    mViewPager.setCurrentItem(1, true);
                }
            }
        });

        if (!hasPlanPermission) {
            mRadioGroup.setVisibility(View.GONE);
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new InnerAdapter(getSupportFragmentManager(), hasPlanPermission);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors swipes onto the radio buttons; with a single page only position 0
                // occurs, and rb1 is checked in the hidden group.
                if (position == 0) {
                    mRadioGroup.check(R.id.rb1);
                } else if (position == 1) {
                    mRadioGroup.check(R.id.rb2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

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

    private void clickBackAction() {
        finish();
    }

    static class InnerAdapter extends FragmentPagerAdapter {
        private boolean hasPlanPermission = false;

        public InnerAdapter(FragmentManager fm, boolean hasPlanPermission) {
            super(fm);
            this.hasPlanPermission = hasPlanPermission;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            // Positions map to fragments by permission. With permission, 0 is plan history and 1
            // is temporary history; without it, the only position, 0, gives temporary history.
            // getCount keeps positions inside these ranges, so the null default is not returned.
            if (hasPlanPermission) {
                if (position == 0) {
                    frag = HistoryPlanListFragment.newInstance();
                } else if (position == 1) {
                    frag = HistoryTempListFragment.newInstance();
                }
            } else {
                frag = HistoryTempListFragment.newInstance();
            }
            return frag;
        }

        @Override
        public int getCount() {
            if (hasPlanPermission) {
                return 2;
            } else {
                return 1;
            }
        }
    }
}
