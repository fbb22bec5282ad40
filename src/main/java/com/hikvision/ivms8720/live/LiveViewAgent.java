/*
 * Wires the live-view screen's portrait and landscape title bars, toolbars, page indicators and
 * split-page buttons from the owning LiveActivity's layout, and keeps the chosen split mode. The
 * constructor runs initData once, which fills the toolbar item lists before building the toolbars
 * because item widths come from the list sizes. Most methods read the current orientation from
 * MyApplication's screen control on each call and touch only that orientation's views. A
 * split-button click stores the mode and, if it differs from the window group's mode, switches the
 * group, remeasures windows, refreshes the page indicator and may restart live view.
 */
package com.hikvision.ivms8720.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.widget.PageIndicatorsView;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.framework.widget.Toolbar.ItemType;
import com.framework.widget.Toolbar.ToolbarItem;
import com.framework.widget.ToolbarContainer;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

import java.util.ArrayList;

/**
 * Acts as the click listener for the back button and split buttons, and as the touch listener that
 * consumes touches on the landscape bars; many of its other public methods only forward to
 * LiveActivity.
 */
public class LiveViewAgent implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Owning activity; every view lookup goes through it, so the agent must be built after the
     * activity's layout is set, or the lookups in initData come back null.
     */
    private LiveActivity mLiveActivity;

    // liveView组
    private WindowGroup mLiveViewGroup;

    /**
     * Holds the window group and the PTZ pop frame; reLoadPortiaitLayout repaints its background.
     */
    private FrameLayout mLiveViewGroupContainer;

    // 竖屏状态下的功能条
    private LinearLayout mQualityControlBar;

    private LinearLayout mPTZControlBar;

    private RelativeLayout mPTZPopFrame;

    private FrameLayout mControlBar;

    private LinearLayout mTitleBar;

    private TextView mTitleTextView;

    private TextView mPageIndicatorNum;

    private ToolbarContainer mToolbarContainer = null;

    private View mMenuRightButton;

    private FrameLayout mTitleFrameLayout;

    private PageIndicatorsView mPageIndicator;

    private ImageView mDeleteImageView;

    private ImageView mLiveviewPageOneImg;

    private ImageView mLiveviewPageFourImg;

    private ImageView mLiveviewPageNineImg;

    private ImageView mLiveviewPageSixteenImg;

    private LinearLayout mSplitePageControlBar;

    // 横屏状态下的功能条
    private ToolbarContainer mLandToolbarContainer = null;

    private FrameLayout mLandscapeTitleLayout;

    private FrameLayout mLandscapeControlBar;

    private LinearLayout mLandPageSpliteFrame;

    private LinearLayout mLandQualityControlBar;

    private LinearLayout mLandPTZControlBar;

    private TextView mLandTitleTextView;

    private PageIndicatorsView mLandPageIndicator;

    private ImageView mLandscapeDeleteImageView;

    private LinearLayout mLandLiveviewPageOne;

    private ImageView mLandLiveviewPageOneImg;

    private LinearLayout mLandLiveviewPageFour;

    private ImageView mLandLiveviewPageFourImg;

    private LinearLayout mLandLiveviewPageNine;

    private ImageView mLandLiveviewPageNineImg;

    private LinearLayout mLandLiveviewPageSixteen;

    private ImageView mLandLiveviewPageSixteenImg;
    
    private RelativeLayout mLandPageIndicateLayout;

    // liveView模式
    private int mLiveViewMode;

    /**
     * Portrait toolbar items, filled once by loadToolBarData; their count sets each item's width
     * when the portrait toolbar is built, so items added later do not resize the existing items.
     */
    public ArrayList<ToolbarItem> mItemDataList = new ArrayList<ToolbarItem>();
    
    /**
     * Landscape toolbar items, kept apart from the portrait list; the landscape width divides the
     * long screen side by this list's size plus two.
     */
    public ArrayList<ToolbarItem> mLandItemDataList = new ArrayList<ToolbarItem>();
    
    /**
     * <p>
     * Description :是否需要处理新的UI<br/>
     * </p>
     */
    private boolean isHandleNewUI = false;

    /**
     * Same as the two-argument form with isHandleNewUI false, so the app's own portrait title bar
     * is shown.
     */
    public LiveViewAgent(LiveActivity liveActivity)
    {
        this(liveActivity, false);
    }

    /**
     * With isHandleNewUI true, the portrait title frame is hidden at init and is never shown again
     * by reLoadPortiaitLayout.
     */
    public LiveViewAgent(LiveActivity liveActivity, boolean isHandleNewUI)
    {
        this.mLiveActivity = liveActivity;
        this.isHandleNewUI = isHandleNewUI;
        initData();
    }

    /**
     * 界面的初始化
     */
    private void initData()
    {
        // Must run before the toolbar inits below, which divide screen pixels by the list sizes.
        loadToolBarData();
        initTitleBar();
        initLandTitleBar();
        initPortiaitToolBar();
        initLandscapeToolBar();
        initPortiaitControlBar();
        initLandControlBar();
        // mLiveViewMode is still 0 here, so this falls to the default branch and leaves every
        // split button unselected until the mode is set and this is called again.
        updateSplitePageMode();

        // onTouch returns true for these three views, so touches landing on the landscape bars are
        // consumed there rather than reaching the views underneath.
        mLandscapeTitleLayout.setOnTouchListener(this);
        mLandToolbarContainer.setOnTouchListener(this);
        mLandscapeControlBar.setOnTouchListener(this);
    }

    /**
     * 竖屏下功能条初始化
     */
    private void initPortiaitControlBar()
    {
        mLiveViewGroupContainer = (FrameLayout) findViewById(R.id.liveview_play_container);
        mLiveViewGroup = mLiveViewGroupContainer.findViewById(R.id.liveview_liveviewgroup);

        mControlBar = (FrameLayout) findViewById(R.id.liveview_controlbar);
        mPageIndicator = mControlBar.findViewById(R.id.liveview_pageindicator);
        mPageIndicatorNum = mControlBar.findViewById(R.id.liveview_pageindicator_num);

        // In portrait the images themselves are clickable and onClick matches their ids; in
        // landscape the enclosing layouts take the clicks instead.
        mLiveviewPageOneImg = mControlBar.findViewById(R.id.liveview_page_one_img);
        mLiveviewPageOneImg.setOnClickListener(this);
        mLiveviewPageFourImg = mControlBar.findViewById(R.id.liveview_page_four_img);
        mLiveviewPageFourImg.setOnClickListener(this);
        mLiveviewPageNineImg = mControlBar.findViewById(R.id.liveview_page_nine_img);
        mLiveviewPageNineImg.setOnClickListener(this);
        mLiveviewPageSixteenImg = mControlBar.findViewById(R.id.liveview_page_sixteen_img);
        mLiveviewPageSixteenImg.setOnClickListener(this);
        mSplitePageControlBar = mControlBar.findViewById(R.id.liveview_splite_page_frame);
        mPTZControlBar = mControlBar.findViewById(R.id.liveview_ptz_frame);

        // The PTZ pop frame is looked up in the play container, not in the control bar.
        mPTZPopFrame = mLiveViewGroupContainer.findViewById(R.id.ptz_pop_frame);

        mQualityControlBar = mControlBar.findViewById(R.id.liveview_quality_frame);
    }

    /**
     * App自带title
     */
    private void initTitleBar()
    {
        mTitleFrameLayout = (FrameLayout) findViewById(R.id.liveview_title_framelayout);
        
        // The frame is only hidden; its children are still looked up and wired below so other
        // methods can toggle them.
        if (isHandleNewUI) {
            mTitleFrameLayout.setVisibility(View.GONE);
        }
        
        mTitleBar = mTitleFrameLayout.findViewById(R.id.title_back);
        mTitleTextView = mTitleFrameLayout.findViewById(R.id.title_title);
        mTitleTextView.setText(R.string.kLiveView);
        mDeleteImageView = mTitleFrameLayout.findViewById(R.id.liveview_delete_imageview);
        // A click on the back area finishes the activity through onClick.
        mTitleBar.setOnClickListener(this);

        mMenuRightButton = mTitleFrameLayout.findViewById(R.id.title_operation);
        // Hidden from the start; callers can reach it through getMenuRightButton.
        mMenuRightButton.setVisibility(View.GONE);
    }

    /**
     * 横屏状态下有自带title
     */
    private void initLandTitleBar()
    {
        mLandscapeTitleLayout = (FrameLayout) findViewById(R.id.landscape_title_layout);
        mLandscapeDeleteImageView = mLandscapeTitleLayout.findViewById(R.id.land_liveview_delete_imageview);
        mLandPageIndicateLayout = mLandscapeTitleLayout.findViewById(R.id.landscape_pageindicator_frame);
        mLandTitleTextView = mLandscapeTitleLayout.findViewById(R.id.land_title_textview);

        mLandPageIndicator = mLandscapeTitleLayout.findViewById(R.id.landscape_liveview_pageindicator);
    }

    /**
     * 横屏状态下功能条初始化
     */
    private void initLandControlBar()
    {
        mLandscapeControlBar = (FrameLayout) findViewById(R.id.landscape_control_bar);
        mLandPageSpliteFrame = mLandscapeControlBar.findViewById(R.id.landscape_page_splite_frame);

        mLandLiveviewPageOne = mLandscapeControlBar.findViewById(R.id.landscape_page_one);
        mLandLiveviewPageOneImg = mLandscapeControlBar.findViewById(R.id.landscape_page_one_img);
        mLandLiveviewPageOne.setOnClickListener(this);
        mLandLiveviewPageFour = mLandscapeControlBar.findViewById(R.id.landscape_page_four);
        mLandLiveviewPageFourImg = mLandscapeControlBar.findViewById(R.id.landscape_page_four_img);
        mLandLiveviewPageFour.setOnClickListener(this);
        mLandLiveviewPageNine = mLandscapeControlBar.findViewById(R.id.landscape_page_nine);
        mLandLiveviewPageNineImg = mLandscapeControlBar.findViewById(R.id.landscape_page_nine_img);
        mLandLiveviewPageNine.setOnClickListener(this);
        mLandLiveviewPageSixteen = mLandscapeControlBar.findViewById(R.id.landscape_page_sixteen);
        mLandLiveviewPageSixteenImg = mLandscapeControlBar.findViewById(R.id.landscape_page_sixteen_img);
        mLandLiveviewPageSixteen.setOnClickListener(this);

        mLandPTZControlBar = mLandscapeControlBar.findViewById(R.id.landscape_ptz_control_frame);
        mLandQualityControlBar = mLandscapeControlBar.findViewById(R.id.landscape_quality_control_frame);

    }

    /**
     * 竖屏状态下的ToolBar加载
     */
    private void initPortiaitToolBar()
    {
        /* 竖屏状态下toolbar */
        mToolbarContainer = (ToolbarContainer) findViewById(R.id.toolbar_container);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.toolbar_bg);
        mToolbarContainer.setBackgroundDrawable(drawable);
        mToolbarContainer.initViews();

        // The item count is capped at Toolbar.maxVisibleItems, so with a lower cap only that many
        // items share the screen width.
        int itemCount;
        if (mItemDataList.size() > Toolbar.maxVisibleItems)
        {
            itemCount = Toolbar.maxVisibleItems;
        }
        else
        {
            itemCount = mItemDataList.size();
        }

        int itemWidth;
        // In landscape the height is the short side, so either branch divides the short side; the
        // portrait toolbar is sized for a portrait-width screen whichever way the device is held
        // at creation, e.g. 1080 px across 6 items gives 180 px each.
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            itemWidth = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels / itemCount;
        }
        else
        {
            itemWidth = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels / itemCount;
        }
        mToolbarContainer.getToolbar().setItems(mItemDataList, mItemDataList, itemWidth);
    }

    /**
     * 横屏状态下的ToolBar加载
     */
    private void initLandscapeToolBar()
    {
        mLandToolbarContainer = (ToolbarContainer) findViewById(R.id.land_toolbar_container);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.toolbar_landscape_bg);
        mLandToolbarContainer.setBackgroundDrawable(drawable);
        mLandToolbarContainer.initViews();

        int itemWidth;
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            // Divides the long side by the item count plus two, e.g. 1920 px with 6 items gives
            // 1920 / 8 = 240 px per item; in portrait the height is the long side.
            itemWidth = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels / (mLandItemDataList.size() + 2);
        }
        else
        {
            itemWidth = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels / (mLandItemDataList.size() + 2);
        }
        mLandToolbarContainer.getToolbar().setItems(mLandItemDataList, mLandItemDataList, itemWidth);
    }

    /**
     * 选中焦点框更新
     */
    public void updatePageChangedView(int pageIndex)
    {
        // Landscape always sets the landscape dot indicator; portrait updates whichever of the dot
        // or number indicator is visible, e.g. pageIndex 0 with 3 screens shows "1/3".
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            mLandPageIndicator.setSelectIndex(pageIndex);
        }
        else
        {
            if (mPageIndicator.getVisibility() == View.VISIBLE)
            {
                mPageIndicator.setSelectIndex(pageIndex);
            }
            if (mPageIndicatorNum.getVisibility() == View.VISIBLE)
            {
                mPageIndicatorNum.setText(String.valueOf(pageIndex + 1) + "/" + mLiveViewGroup.getScreenCount());
            }
        }
    }

    /**
     * 指示器
     */
    public void updatePageIndicator(int total)
    {
        // Portrait with more than 4 pages switches to text "current/total", e.g. page index 2 of 6
        // shows "3/6"; landscape always uses dots whatever the total, and portrait with 4 or fewer
        // pages uses dots.
        if (total > 4 && !MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            // 页面指示器改为数字
            mPageIndicator.setVisibility(View.GONE);
            mPageIndicatorNum.setVisibility(View.VISIBLE);
            mPageIndicatorNum.setText(String.valueOf(mLiveViewGroup.getCurrentPage() + 1) + "/" + total);
        }
        else if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            // 选中状态设置
            updateLandPageView(total, mLiveViewGroup.getCurrentPage());
        }
        else
        {
            // 页面指示器改为圆点
            mPageIndicatorNum.setVisibility(View.GONE);
            mPageIndicator.setVisibility(View.VISIBLE);

            updatePageView(total, mLiveViewGroup.getCurrentPage());
        }
    }

    /**
     * Rebuilds the dot count before selecting, so the selected index exists in the new count;
     * requestLayout makes the view measure again after its item count changes.
     */
    private void updatePageView(int total, int pageIndex)
    {
        mPageIndicator.setMultiSelectable(false);
        mPageIndicator.setItemCount(total);
        // 选中状态设置
        mPageIndicator.setSelectIndex(pageIndex);
        mPageIndicator.requestLayout();
    }

    /**
     * Unlike the portrait path, this does not change any indicator's visibility.
     */
    private void updateLandPageView(int total, int pageIndex)
    {
        mLandPageIndicator.setMultiSelectable(false);
        mLandPageIndicator.setItemCount(total);
        // 选中状态设置
        mLandPageIndicator.setSelectIndex(pageIndex);
        mLandPageIndicator.requestLayout();
    }

    /**
     * 数据的获取
     */
    private void loadToolBarData()
    {
        // 竖屏
        mItemDataList.add(new ToolbarItem(ItemType.CAPTURE_PIC, R.drawable.liveview_capturepic_selector));
        // Appends without clearing, so it relies on running once from initData; running it again
        // would double both toolbars.
        mItemDataList.add(new ToolbarItem(ItemType.RECORD, R.drawable.liveview_record_selector));
        mItemDataList.add(new ToolbarItem(ItemType.PTZ, R.drawable.liveview_ptz_selector));
        mItemDataList.add(new ToolbarItem(ItemType.QUALITY, R.drawable.liveview_quality_selector));
        mItemDataList.add(new ToolbarItem(ItemType.SOUND, R.drawable.liveview_sound_selector));
        mItemDataList.add(new ToolbarItem(ItemType.ENLARGE, R.drawable.liveview_enlarge_selector));
        
        // 横屏
        mLandItemDataList.add(new ToolbarItem(ItemType.CAPTURE_PIC, R.drawable.liveview_capturepic_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.RECORD, R.drawable.liveview_record_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.PTZ, R.drawable.liveview_ptz_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.QUALITY, R.drawable.liveview_quality_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.SOUND, R.drawable.liveview_sound_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.ENLARGE, R.drawable.liveview_enlarge_selector));
        
    }

    /**
     * Each of these four helpers marks one portrait split image selected and clears the other
     * three, so exactly one split button shows as active.
     */
    private void spliteOneSelected()
    {
        mLiveviewPageOneImg.setSelected(true);
        mLiveviewPageFourImg.setSelected(false);
        mLiveviewPageNineImg.setSelected(false);
        mLiveviewPageSixteenImg.setSelected(false);
    }

    private void spliteFourSelected()
    {
        mLiveviewPageFourImg.setSelected(true);
        mLiveviewPageOneImg.setSelected(false);
        mLiveviewPageNineImg.setSelected(false);
        mLiveviewPageSixteenImg.setSelected(false);
    }

    private void spliteNineSelected()
    {
        mLiveviewPageNineImg.setSelected(true);
        mLiveviewPageOneImg.setSelected(false);
        mLiveviewPageFourImg.setSelected(false);
        mLiveviewPageSixteenImg.setSelected(false);
    }

    private void spliteSixteenSelected()
    {
        mLiveviewPageSixteenImg.setSelected(true);
        mLiveviewPageNineImg.setSelected(false);
        mLiveviewPageOneImg.setSelected(false);
        mLiveviewPageFourImg.setSelected(false);
    }

    /**
     * Landscape counterparts of the helpers above; they mark the image views, not the clickable
     * layouts around them.
     */
    private void landSpliteOneSelected()
    {
        mLandLiveviewPageOneImg.setSelected(true);
        mLandLiveviewPageFourImg.setSelected(false);
        mLandLiveviewPageNineImg.setSelected(false);
        mLandLiveviewPageSixteenImg.setSelected(false);
    }

    private void landSpliteFourSelected()
    {
        mLandLiveviewPageFourImg.setSelected(true);
        mLandLiveviewPageOneImg.setSelected(false);
        mLandLiveviewPageNineImg.setSelected(false);
        mLandLiveviewPageSixteenImg.setSelected(false);
    }

    private void landSpliteNineSelected()
    {
        mLandLiveviewPageNineImg.setSelected(true);
        mLandLiveviewPageOneImg.setSelected(false);
        mLandLiveviewPageFourImg.setSelected(false);
        mLandLiveviewPageSixteenImg.setSelected(false);
    }

    private void landSpliteSixteenSelected()
    {
        mLandLiveviewPageSixteenImg.setSelected(true);
        mLandLiveviewPageNineImg.setSelected(false);
        mLandLiveviewPageOneImg.setSelected(false);
        mLandLiveviewPageFourImg.setSelected(false);
    }

    /**
     * 隐藏横屏控制布局
     */
    public void hideLandscapeControlFrame()
    {
        // INVISIBLE keeps the views' space in the layout; the landscape title layout is left as it
        // is.
        mLandToolbarContainer.setVisibility(View.INVISIBLE);
        mLandscapeControlBar.setVisibility(View.INVISIBLE);
        mLandPageIndicateLayout.setVisibility(View.INVISIBLE);
    }

    public void showLandscapeControlFrame()
    {
        mLandToolbarContainer.setVisibility(View.VISIBLE);
        mLandscapeControlBar.setVisibility(View.VISIBLE);
        mLandPageIndicateLayout.setVisibility(View.VISIBLE);
        // Puts back the landscape dot drawable, since the portrait path in showLandscapeToolBar
        // sets a different drawable on its own indicator.
        mLandPageIndicator.setItemDrawable(R.drawable.landscape_pageindicators_selector);
    }

    /**
     * 横屏竖屏bar切换
     */
    public void showLandscapeToolBar()
    {
        // Landscape shows its control bar and indicator and removes the portrait control bar;
        // portrait does the reverse, but leaves the landscape control bar INVISIBLE while the
        // indicator layout is GONE.
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            mLandscapeControlBar.setVisibility(View.VISIBLE);
            mLandPageIndicateLayout.setVisibility(View.VISIBLE);
            mLandPageIndicator.setItemDrawable(R.drawable.landscape_pageindicators_selector);
            mControlBar.setVisibility(View.GONE);
        }
        else
        {
            mControlBar.setVisibility(View.VISIBLE);
            mPageIndicator.setItemDrawable(R.drawable.pageindicators_selector);
            mLandscapeControlBar.setVisibility(View.INVISIBLE);
            // 横屏指示条的消失时机是到竖屏展示时才消失
            mLandPageIndicateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除按钮
     */
    public void showDeleteLayout(boolean isShow)
    {
        // Landscape always hides the portrait back bar and toggles only the landscape delete icon;
        // portrait shows exactly one of the back bar and the delete icon, and removes the
        // landscape page indicator.
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            mTitleBar.setVisibility(View.GONE);
            if (isShow)
            {
                mLandscapeDeleteImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                mLandscapeDeleteImageView.setVisibility(View.GONE);
            }
        }
        else
        {
            mLandPageIndicateLayout.setVisibility(View.GONE);
            if (isShow)
            {
                mTitleBar.setVisibility(View.GONE);
                mDeleteImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                mTitleBar.setVisibility(View.VISIBLE);
                mDeleteImageView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 重新加载竖屏布局
     */
    public void reLoadPortiaitLayout()
    {
        // getColor yields the resolved color value, which is passed straight to
        // setBackgroundColor.
        int colorId = getContext().getResources().getColor(R.color.bg_common_color);
        mLiveViewGroupContainer.setBackgroundColor(colorId);

        mLandscapeTitleLayout.setVisibility(View.GONE);
        mLandToolbarContainer.setVisibility(View.GONE);
        mLandscapeControlBar.setVisibility(View.GONE);

        if (!isHandleNewUI) {
            mTitleFrameLayout.setVisibility(View.VISIBLE);
        }
        mToolbarContainer.setVisibility(View.VISIBLE);
        mControlBar.setVisibility(View.VISIBLE);
        // showDeleteLayout checks orientation itself, so this takes the portrait branch only if
        // the screen control already reports portrait.
        showDeleteLayout(false);
    }

    /**
     * 重新加载横屏布局
     */
    public void reLoadLandscapeLayout()
    {
        // Hides the portrait title regardless of isHandleNewUI; the landscape control bar stays
        // GONE until showLandscapeToolBar or showLandscapeControlFrame shows it.
        mTitleFrameLayout.setVisibility(View.GONE);
        mToolbarContainer.setVisibility(View.GONE);
        mControlBar.setVisibility(View.GONE);

        mLandscapeTitleLayout.setVisibility(View.VISIBLE);
        mLandToolbarContainer.setVisibility(View.VISIBLE);
        mLandscapeControlBar.setVisibility(View.GONE);
        showDeleteLayout(false);
    }

    /**
     * 更新分屏
     */
    public void updateSplitePageMode()
    {
        // Modes 1 to 4 select the one, four, nine and sixteen buttons; any other value changes
        // nothing and leaves the previous selection on screen.
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            switch (mLiveViewMode)
            {
                case 1:
                    landSpliteOneSelected();
                    break;
                case 2:
                    landSpliteFourSelected();
                    break;
                case 3:
                    landSpliteNineSelected();
                    break;
                case 4:
                    landSpliteSixteenSelected();
                    break;
                default:
                    break;
            }
        }
        else
        {
            switch (mLiveViewMode)
            {
                case 1:
                    spliteOneSelected();
                    break;
                case 2:
                    spliteFourSelected();
                    break;
                case 3:
                    spliteNineSelected();
                    break;
                case 4:
                    spliteSixteenSelected();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 查找ID
     */
    public View findViewById(int id)
    {
        // Activity lookup; an id absent from the activity's layout yields null.
        return mLiveActivity.findViewById(id);
    }

    /**
     * 获取context
     */
    public Context getContext()
    {
        return mLiveActivity;
    }

    /**
     * 设置是否等待恢复状态
     */
    public void setWaittingResumeStatus(boolean isWaittingResume)
    {
        // Forwards to the activity, which holds the flag; onClick reads it back to decide whether
        // to restart live view.
        mLiveActivity.setWaittingResumeStatus(isWaittingResume);
    }

    /**
     * 获取是否等待恢复状态
     */
    public boolean isWaittingResumeStatus()
    {
        return mLiveActivity.isWaittingResumeStatus();
    }

    /**
     * 获取LiveView模式
     */
    public int getLiveViewMode()
    {
        return mLiveViewMode;
    }

    /**
     * Only stores the value; the buttons change when updateSplitePageMode runs, and the window
     * group changes only through onClick.
     */
    public void setLiveViewMode(int mode)
    {
        this.mLiveViewMode = mode;
    }

    public WindowGroup getLiveViewGroup()
    {
        return mLiveViewGroup;
    }

    public LinearLayout getLandPageSpliteFrame()
    {
        return mLandPageSpliteFrame;
    }

    public LinearLayout getLandQualityControlBar()
    {
        return mLandQualityControlBar;
    }

    public LinearLayout getLandPTZControlBar()
    {
        return mLandPTZControlBar;
    }

    public LinearLayout getPTZControlBar()
    {
        return mPTZControlBar;
    }

    public RelativeLayout getPTZPopFrame()
    {
        return mPTZPopFrame;
    }

    public LinearLayout getQualityControlBar()
    {
        return mQualityControlBar;
    }

    public ImageView getLandDeleteImageView()
    {
        return mLandscapeDeleteImageView;
    }

    public ImageView getDeleteImageView()
    {
        return mDeleteImageView;
    }

    /**
     * Fetches the toolbar from its container on each call.
     */
    public Toolbar getToolBar()
    {
        return mToolbarContainer.getToolbar();
    }

    public Toolbar getLandToolBar()
    {
        return mLandToolbarContainer.getToolbar();
    }

    /**
     * 保持屏幕常亮
     */
    public void keepScreenOn()
    {
        mLiveActivity.keepScreenOn();
    }

    public void cancleKeepScreenOn()
    {
        mLiveActivity.cancleKeepScreenOn();
    }

    /**
     * 取消屏幕锁屏
     */
    public void cancelLockScreen()
    {
        mLiveActivity.cancelLockScreen();
    }

    /**
     * true shows the split-page bar and false removes it, only for the current orientation; the
     * other orientation's bar keeps its state.
     */
    public void showOrHideSplitePageBar(boolean isLock)
    {
        boolean isLand = MyApplication.getInstance().getScreenInitControl().isLandScape();
        if (isLock)
        {
            if (isLand)
            {
                mLandPageSpliteFrame.setVisibility(View.VISIBLE);
            }
            else
            {
                mSplitePageControlBar.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (isLand)
            {
                mLandPageSpliteFrame.setVisibility(View.GONE);
            }
            else
            {
                mSplitePageControlBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Split buttons set mLiveViewMode to 1 to 4 and mark their own orientation's button; every
        // branch, back and unknown ids included, then reaches the mode check below.
        switch (v.getId())
        {
            case R.id.title_back:
                mLiveActivity.finish();
                break;
            case R.id.landscape_page_one:
                mLiveViewMode = 1;
                landSpliteOneSelected();
                break;
            case R.id.landscape_page_four:
                mLiveViewMode = 2;
                landSpliteFourSelected();
                break;
            case R.id.landscape_page_nine:
                mLiveViewMode = 3;
                landSpliteNineSelected();
                break;
            case R.id.landscape_page_sixteen:
                mLiveViewMode = 4;
                landSpliteSixteenSelected();
                break;
            case R.id.liveview_page_one_img:
                mLiveViewMode = 1;
                spliteOneSelected();
                break;
            case R.id.liveview_page_four_img:
                mLiveViewMode = 2;
                spliteFourSelected();
                break;
            case R.id.liveview_page_nine_img:
                mLiveViewMode = 3;
                spliteNineSelected();
                break;
            case R.id.liveview_page_sixteen_img:
                mLiveViewMode = 4;
                spliteSixteenSelected();
                break;
            default:
                break;
        }
        // Acts only when the mode differs from the window group's, so clicking the split already
        // in use does nothing more; the old mode is saved before the switch.
        if (mLiveViewMode != mLiveViewGroup.getWindowMode())
        {
            mLiveViewGroup.setLastWindowMode(mLiveViewGroup.getWindowMode());
            mLiveViewGroup.setWindowMode(mLiveViewMode);
            // 重新计算窗口播放区域
            int count = mLiveActivity.getLiveViewControl().reMeasureLiveWindows(isWaittingResumeStatus());
            // The window count returned by the remeasure is used as the page total.
            updatePageIndicator(count);
            if (!isWaittingResumeStatus())
            {
                // mode squared is the window count per page, so with mode 2 (4 windows) and
                // current index 5 the page is 5 / 4 = 1; with mode 3 (9 windows) it is 0.
                int screenId = mLiveActivity.getLiveViewControl().getCurrentIndex() / (mLiveViewMode * mLiveViewMode);
                mLiveActivity.getLiveViewControl().startLiveView(screenId);
            }

        }
    }

    /**
     * 拦截横屏标题栏、工具栏和控制条上的触摸事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // The three landscape branches do nothing but keep result true, consuming the touch; any
        // other view returns false.
        boolean result = true;
        if (view == mLandscapeTitleLayout)
        {
        }
        else if (view == mLandToolbarContainer)
        {
        }
        else if (view == mLandscapeControlBar)
        {
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Forwards a play window's check state to the activity.
     */
    public void windowSelectedAction(boolean isCheck, PlayWindow window)
    {
        mLiveActivity.windowSelectedAction(isCheck, window);

    }

    /**
     * Forwards to the activity's hideLandscapebar.
     */
    public void hideLandscapeBar()
    {
        mLiveActivity.hideLandscapebar();
    }

    /**
     * Portrait title text, set to the live-view string at init.
     */
    public TextView getMenuTitleTextView()
    {
        return mTitleTextView;
    }

    public TextView getLandTitleTextView()
    {
        return mLandTitleTextView;
    }

    /**
     * Forwards to the activity's updateEnableState.
     */
    public void updateToolBarEnableState()
    {
        mLiveActivity.updateEnableState();
    }

    /**
     * Forwards the window whose recording controls should close.
     */
    public void closeRecordControl(PlayWindow window)
    {
        mLiveActivity.closeRecordControl(window);
    }
    
    /**
     * The right title button, hidden since initTitleBar.
     */
    public View getMenuRightButton()
    {
        return mMenuRightButton;
    }

}
