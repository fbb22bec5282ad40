/*
 * Builds and drives the playback screen's bottom toolbar: it fills two five-item lists (portrait
 * and landscape, same types in the same order), lays them out in the given container, and creates
 * one sub-control per toolbar function sharing the same Toolbar. The constructor runs these steps
 * in a fixed order, because the toolbar reference must be fetched before the sub-controls receive
 * it. Orientation changes go through updateToolbar, which swaps which list is shown first and
 * recomputes item widths. Play state changes flow in through updateToolbarState, which fans the
 * current window's status out to the record, sound and pause/resume controls.
 */
package com.hikvision.ivms8720.playback;

import android.graphics.Color;
import android.view.View;

import com.framework.widget.PlayWindow;
import com.framework.widget.PlayWindow.WindowStatus;
import com.framework.widget.Toolbar;
import com.framework.widget.Toolbar.ActionImageButton;
import com.framework.widget.Toolbar.ItemType;
import com.framework.widget.Toolbar.OnItemClickListener;
import com.framework.widget.Toolbar.ToolbarItem;
import com.framework.widget.ToolbarContainer;
import com.hikvision.ivms8720.R;

import java.util.ArrayList;

public class PlaybackToolbarControl {
    private PlayBackActivity mPlayBackActivity;
    /**
     * Portrait item list; createToolbar passes it as the primary list and createLandScapeToolbar
     * as the secondary one.
     */
    public ArrayList<ToolbarItem> mItemDataList = new ArrayList<>();
    /**
     * Landscape item list, currently holding the same five types and drawables as the portrait
     * list.
     */
    public ArrayList<ToolbarItem> mLandItemDataList = new ArrayList<>();

    private ToolbarContainer mToolbarContainer;
    private Toolbar mToolbar;

    //子模块
    private PlaybackCapturePicControl mCaptureControl;
    private PlaybackRecordControl mRecordControl;
    private PlaybackPauseResumeControl mPauseResumeControl;
    private PlaybackSpeedControl mSpeedControl;
    private PlaybackSoundControl mSoundControl;
    private PlaybackEnlargeControl mEnlageControl;

    public PlaybackToolbarControl(PlayBackActivity mPlayBackActivity, ToolbarContainer toolbarContainer) {
        super();
        this.mPlayBackActivity = mPlayBackActivity;
        this.mToolbarContainer = toolbarContainer;

        // Order matters: the lists must exist before createToolbar divides by their size, and
        // findViews must set mToolbar before initToolbarBtnControl hands it to the sub-controls.
        loadToolBarData();
        findViews();
        createToolbar();
        setListeners();
        initToolbarBtnControl();
    }

    private void loadToolBarData(){
        mItemDataList.add(new ToolbarItem(ItemType.CAPTURE_PIC,
                R.drawable.liveview_capturepic_selector));
        mItemDataList.add(new ToolbarItem(ItemType.RECORD, R.drawable.playback_cut_s));
        mItemDataList.add(new ToolbarItem(ItemType.PLAY_PAUSE,
                R.drawable.playback_playpause_s));
        mItemDataList.add(new ToolbarItem(ItemType.SOUND, R.drawable.liveview_sound_selector));
        mItemDataList.add(new ToolbarItem(ItemType.ENLARGE,
                R.drawable.liveview_enlarge_selector));

        mLandItemDataList.add(new ToolbarItem(ItemType.CAPTURE_PIC, R.drawable
                .liveview_capturepic_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.RECORD, R.drawable.playback_cut_s));
        mLandItemDataList.add(new ToolbarItem(ItemType.PLAY_PAUSE, R.drawable.playback_playpause_s));
        mLandItemDataList.add(new ToolbarItem(ItemType.SOUND, R.drawable.liveview_sound_selector));
        mLandItemDataList.add(new ToolbarItem(ItemType.ENLARGE, R.drawable.liveview_enlarge_selector));
    }

    private void findViews() {
        // The container's views are initialised here, before any getToolbar call made by the later
        // setup steps.
        mToolbarContainer.initViews();
        mToolbar = mToolbarContainer.getToolbar();
    }

    /**
     * Called on orientation change; rebuilds the layout rather than toggling visibility, so item
     * widths follow the new screen width.
     */
    public void updateToolbar(boolean landScape) {
        if (landScape) {
            createLandScapeToolbar();
        } else {
            createToolbar();
        }
    }

    private void createToolbar() {
        mToolbarContainer.getToolBarRightControler().setVisibility(View.VISIBLE);
        mToolbarContainer.getToolBarLeftControler().setVisibility(View.VISIBLE);

        mToolbarContainer.setBackgroundResource(R.drawable.toolbar_bg);

        // Caps the count at Toolbar.maxVisibleItems so extra items do not shrink the buttons; the
        // list must be non-empty because this count is the divisor below.
        int visibleItems = mItemDataList.size() > Toolbar.maxVisibleItems ? Toolbar.maxVisibleItems : mItemDataList.size();
        // Integer division of the screen width: with five items and a cap of at least five, a
        // 1080-pixel-wide screen gives 216 pixels per item.
        int itemWidth = mPlayBackActivity.getResources().getDisplayMetrics().widthPixels
                / visibleItems;
        mToolbarContainer.getToolbar().setItems(mItemDataList, mLandItemDataList,itemWidth);
    }

    private void createLandScapeToolbar() {
        mToolbarContainer.getToolBarRightControler().setVisibility(View.INVISIBLE);
        mToolbarContainer.getToolBarLeftControler().setVisibility(View.INVISIBLE);

        // Makes each ancestor returned by the getRootView chain transparent, so only the landscape
        // toolbar background set below is drawn behind the items.
        View v =  mToolbarContainer.getRootView().getRootView().getRootView().getRootView();
        v.setBackgroundColor(Color.TRANSPARENT);
        v =  mToolbarContainer.getRootView().getRootView().getRootView();
        v.setBackgroundColor(Color.TRANSPARENT);
        v =  mToolbarContainer.getRootView().getRootView();
        v.setBackgroundColor(Color.TRANSPARENT);
        mToolbarContainer.getRootView().setBackgroundColor(Color.TRANSPARENT);
        mToolbarContainer.setBackgroundResource(R.drawable.toolbar_landscape_bg);

        // Two slots are added to the divisor, so five items on a 1920-pixel width get 1920 / 7 =
        // 274 pixels each, leaving spare width.
        int visibleItems = mLandItemDataList.size() + 2;
        int itemWidth = mPlayBackActivity.getResources().getDisplayMetrics().widthPixels/ visibleItems;
        // Arguments are swapped relative to createToolbar, so the landscape list becomes the
        // primary one.
        mToolbarContainer.getToolbar().setItems(mLandItemDataList, mItemDataList, itemWidth);
    }

    private void setListeners() {
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(ActionImageButton view) {
                // Only STOP_ALL is handled here, stopping every window's playback; every other
                // item type falls through to default and is ignored by this listener.
                switch (view.getItemData().getType()) {
                    case STOP_ALL:
                        mPlayBackActivity.getWindowGroupControl().stopAllPlayback(true);
                        break;
                    default:
                        break;
                }
            }
        };
        mToolbarContainer.getToolbar().addOnItemClickListener(itemClickListener);
    }

    /**
     * Each sub-control gets the activity and the shared toolbar; mToolbar must already be set by
     * findViews at this point.
     */
    private void initToolbarBtnControl() {
        mCaptureControl = new PlaybackCapturePicControl(mPlayBackActivity, mToolbar);
        mRecordControl = new PlaybackRecordControl(mPlayBackActivity, mToolbar);
        mPauseResumeControl = new PlaybackPauseResumeControl(mPlayBackActivity, mToolbar);
        mSpeedControl = new PlaybackSpeedControl(mPlayBackActivity, mToolbar);
        mSoundControl = new PlaybackSoundControl(mPlayBackActivity, mToolbar);
        mEnlageControl = new PlaybackEnlargeControl(mPlayBackActivity, mToolbar);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public PlaybackCapturePicControl getCaptureControl() {
        return mCaptureControl;
    }

    public PlaybackRecordControl getRecordControl() {
        return mRecordControl;
    }

    public PlaybackEnlargeControl getEnlageControl() {
        return mEnlageControl;
    }

    public PlaybackSoundControl getSoundControl() {
        return mSoundControl;
    }

    public ArrayList<ToolbarItem> getItemDataList() {
        return mItemDataList;
    }

    public ArrayList<ToolbarItem> getItemDataListLand() {
        return mLandItemDataList;
    }

    public PlaybackSpeedControl getSpeedControl() {
        return mSpeedControl;
    }

    /**
     * Enabling and disabling the whole toolbar are both delegated to the pause/resume control.
     */
    public void allToolbarEnable() {
        mPauseResumeControl.allToolbarEnable();
    }

    public void allToolbarUnable() {
        mPauseResumeControl.allToolbarUnable();
    }

    /**
     * The record button shows as recording only when the window is playing or paused and its
     * channel reports recording; every other status clears it. Sound and pause/resume states are
     * then refreshed from the same window.
     */
    public void updateToolbarState(PlayWindow curPlayWindow) {
        if((curPlayWindow.getStatus() == WindowStatus.PLAYING
                || curPlayWindow.getStatus() == WindowStatus.PAUSE)
        && curPlayWindow.getChannel().isRecording()){
            mRecordControl.setRecordStatus(curPlayWindow,true);
        }else {
            mRecordControl.setRecordStatus(curPlayWindow,false);
        }
        mSoundControl.changeSoundState(curPlayWindow);
        mPauseResumeControl.setPauseResumeStatus(curPlayWindow);
    }
}
