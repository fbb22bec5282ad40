/*
 * Drives playback speed selection for the current play window and keeps a portrait and a landscape
 * speed bar in step. The toolbar's speed item toggles the bar, but only while the current window
 * is PLAYING, and it closes enlarge mode first if that is on. A tap on any of the five speed
 * entries in either bar sets the window's ratio, steps the player up or down by the level
 * difference, and then redraws the selection marks and the toolbar icon. mCurWindow is re-read
 * from the activity on each click, so the helpers act on whichever window was current at that
 * click.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.framework.widget.PlayWindow;
import com.framework.widget.PlayWindow.WindowStatus;
import com.framework.widget.PlayWindow.ZoomLevel;
import com.framework.widget.Toolbar;
import com.framework.widget.Toolbar.ActionImageButton;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

/**
 * 回放速率控制
 *
 */
public class MsgPlaybackSpeedControl {

    /**
     * Owner activity; it supplies both speed bar layouts, the current window and the toolbar
     * control whose item lists hold the speed icon.
     */
    private MsgPlayBackActivity mPalyBackActivity;
    
    private Toolbar mToolbar;
    
    //当前播放窗口
    private PlayWindow mCurWindow;
    
    /**
     * Portrait speed bar container; every portrait entry below is looked up inside it.
     */
    private LinearLayout mSpeedLayout;
        
    //1/4速，1/2速...
    private LinearLayout mSpeedQuarterLayout;
    /**
     * The ImageViews only carry the selected mark; clicks are received by the enclosing
     * LinearLayouts.
     */
    private ImageView mSpeedQuarterIv;
    private LinearLayout mSpeedHalfLayout;
    private ImageView mSpeedHalfIv;
    private LinearLayout mSpeedOneLayout;
    private ImageView mSpeedOneIv;
    private LinearLayout mSpeedDoubleLayout;
    private ImageView mSpeedDoubleIv;
    private LinearLayout mSpeedFourfoldLayout;
    private ImageView mSpeedFourfoldIv;
    
    //横屏播放
    private LinearLayout mSpeedLayoutLand;
    /**
     * The landscape entries use the same ids as the portrait ones, so they are found through
     * mSpeedLayoutLand instead.
     */
    private LinearLayout mSpeedQuarterLayoutLand;
    private ImageView mSpeedQuarterIvLand;
    private LinearLayout mSpeedHalfLayoutLand;
    private ImageView mSpeedHalfIvLand;
    private LinearLayout mSpeedOneLayoutLand;
    private ImageView mSpeedOneIvLand;
    private LinearLayout mSpeedDoubleLayoutLand;
    private ImageView mSpeedDoubleIvLand;
    private LinearLayout mSpeedFourfoldLayoutLand;
    private ImageView mSpeedFourfoldIvLand;
 
    /**
     * Order matters: the bar layouts must be fetched before findViews, and the views must exist
     * before setListeners attaches to them.
     */
    public MsgPlaybackSpeedControl(MsgPlayBackActivity activity,Toolbar toolbar){
        mPalyBackActivity = activity;
        mToolbar = toolbar;
        //竖屏和横屏速率布局
        mSpeedLayout = mPalyBackActivity.getSpeedBarLayout();
        mSpeedLayoutLand = mPalyBackActivity.getSpeedBarLayoutLand();        
        findViews();
        setListeners();
    }
    
    /**
     * Each lookup is scoped to its own container because both bars share the same ids.
     */
    private void findViews(){
        //竖屏播放布局
        mSpeedQuarterLayout = (LinearLayout)mSpeedLayout.findViewById(R.id.playback_speed_quarter);
        mSpeedQuarterIv = (ImageView)mSpeedLayout.findViewById(R.id.playback_speed_quarter_img);
        mSpeedHalfLayout = (LinearLayout)mSpeedLayout.findViewById(R.id.playback_speed_half);
        mSpeedHalfIv = (ImageView)mSpeedLayout.findViewById(R.id.playback_speed_half_img);
        mSpeedOneLayout = (LinearLayout)mSpeedLayout.findViewById(R.id.playback_speed_one);
        mSpeedOneIv = (ImageView)mSpeedLayout.findViewById(R.id.playback_speed_one_img);
        mSpeedDoubleLayout = (LinearLayout)mSpeedLayout.findViewById(R.id.playback_speed_double);
        mSpeedDoubleIv = (ImageView)mSpeedLayout.findViewById(R.id.playback_speed_double_img);
        mSpeedFourfoldLayout = (LinearLayout)mSpeedLayout.findViewById(R.id.playback_speed_fourfold);
        mSpeedFourfoldIv = (ImageView)mSpeedLayout.findViewById(R.id.playback_speed_fourfold_img);
        
        //横屏播放布局
        mSpeedQuarterLayoutLand = (LinearLayout)mSpeedLayoutLand.findViewById(R.id.playback_speed_quarter);
        mSpeedQuarterIvLand = (ImageView)mSpeedLayoutLand.findViewById(R.id.playback_speed_quarter_img);
        mSpeedHalfLayoutLand = (LinearLayout)mSpeedLayoutLand.findViewById(R.id.playback_speed_half);
        mSpeedHalfIvLand = (ImageView)mSpeedLayoutLand.findViewById(R.id.playback_speed_half_img);
        mSpeedOneLayoutLand = (LinearLayout)mSpeedLayoutLand.findViewById(R.id.playback_speed_one);
        mSpeedOneIvLand = (ImageView)mSpeedLayoutLand.findViewById(R.id.playback_speed_one_img);
        mSpeedDoubleLayoutLand = (LinearLayout)mSpeedLayoutLand.findViewById(R.id.playback_speed_double);
        mSpeedDoubleIvLand = (ImageView)mSpeedLayoutLand.findViewById(R.id.playback_speed_double_img);
        mSpeedFourfoldLayoutLand = (LinearLayout)mSpeedLayoutLand.findViewById(R.id.playback_speed_fourfold);
        mSpeedFourfoldIvLand = (ImageView)mSpeedLayoutLand.findViewById(R.id.playback_speed_fourfold_img);
    }
    
    /**
     * Registers one toolbar listener for the speed item and one click listener shared by all ten
     * speed entries.
     */
    private void setListeners(){
     // toolbar按钮的监听
        Toolbar.OnItemClickListener onItemClickListener = new Toolbar.OnItemClickListener() {
            
            @Override
            public void onItemClick(ActionImageButton view) {
                 //速率
                if (Toolbar.ItemType.PLAY_SPEED == view.getItemData().getType()) {
                     // A paused, idle or missing window makes the speed button do nothing.
                     mCurWindow = mPalyBackActivity.getCurrentWindow();
                     if (mCurWindow != null && mCurWindow.getStatus() == WindowStatus.PLAYING) {
                         // The item's selected state works as a toggle: a second tap clears it and
                         // hides the bar.
                         if (mToolbar.isItemSelected(Toolbar.ItemType.PLAY_SPEED)) {
                             clickToolbarSpeedAction(false);//清除
                         } else {
                             // Enlarge mode and the speed bar are not shown together; enlarge is
                             // closed on the current surface before the bar opens.
                             if (mToolbar.isItemSelected(Toolbar.ItemType.ENLARGE)) {
                                 mPalyBackActivity.getToolbarControl().getEnlageControl().closeEnlarge(mCurWindow.getContainer().getSurfaceView());
                             }
                             clickToolbarSpeedAction(true);
                         }
                     }
                 } 
            }
        };
        mToolbar.addOnItemClickListener(onItemClickListener);
        
        // Dispatch is by identity against both the portrait and landscape layouts, so the same
        // level is chosen whichever orientation was tapped.
        View.OnClickListener clickListener =new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // clickSpeedbarBtnAction reads this field, so it is refreshed before dispatch.
                mCurWindow = mPalyBackActivity.getCurrentWindow();
                if(v==mSpeedQuarterLayout || v==mSpeedQuarterLayoutLand){
                    clickSpeedbarBtnAction(ZoomLevel.QUARTER);
                }else if(v==mSpeedHalfLayout || v == mSpeedHalfLayoutLand){
                    clickSpeedbarBtnAction(ZoomLevel.HALF);
                }else if(v==mSpeedOneLayout || v==mSpeedOneLayoutLand){
                    clickSpeedbarBtnAction(ZoomLevel.ONE);
                }else if(v==mSpeedDoubleLayout || v==mSpeedDoubleLayoutLand){
                    clickSpeedbarBtnAction(ZoomLevel.DOUBLE);
                }else if(v==mSpeedFourfoldLayout || v ==mSpeedFourfoldLayoutLand){
                    clickSpeedbarBtnAction(ZoomLevel.FOURFOLD);
                }
            }
        };
        //竖屏监听
        mSpeedQuarterLayout.setOnClickListener(clickListener);
        mSpeedHalfLayout.setOnClickListener(clickListener);
        mSpeedOneLayout.setOnClickListener(clickListener);
        mSpeedDoubleLayout.setOnClickListener(clickListener);
        mSpeedFourfoldLayout.setOnClickListener(clickListener);
        //横屏监听
        mSpeedQuarterLayoutLand.setOnClickListener(clickListener);
        mSpeedHalfLayoutLand.setOnClickListener(clickListener);
        mSpeedOneLayoutLand.setOnClickListener(clickListener);
        mSpeedDoubleLayoutLand.setOnClickListener(clickListener);
        mSpeedFourfoldLayoutLand.setOnClickListener(clickListener);
    }
    
    /**
     * toolbar速率按钮监听
     * @param checked
     */
    public void clickToolbarSpeedAction(boolean checked) {
        // Toolbar selection and bar visibility are always set to the same value here, so the two
        // stay in step.
        mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, checked);
        mPalyBackActivity.setSpeedbarVisiable(checked);
    }
    
    /**
     * 切换当前window的速率并更新速率图标
     * @param newRatio
     */
    private void clickSpeedbarBtnAction(final ZoomLevel newRatio) {
        // The old ratio must be read before setRatio, because the number of player steps comes
        // from the difference between old and new.
        ZoomLevel oldRatio = mCurWindow.getRatio();
        mCurWindow.setRatio(newRatio);
        chanageSpeedAction(mCurWindow, oldRatio, newRatio);
        // newRatio is passed explicitly, so the icons show the chosen level without reading it
        // back from the window.
        updateSpeedIconState(mCurWindow,newRatio);
    }
    
    
    /**
     * 倍速操作
     * @param curWin
     * @param srcRatio
     * @param destRatio
     */
    public void chanageSpeedAction(final PlayWindow curWin, final ZoomLevel srcRatio, final ZoomLevel destRatio) {
        // The player changes speed one step per call, so the level difference gives the number of
        // calls; for example a difference of -2 calls slowForward twice, 3 calls fastForward three
        // times, and equal levels make no call.
        int ratioVal = destRatio.value - srcRatio.value;
        if (ratioVal < 0) {
            //调慢
            for (int i = 0; i < -ratioVal; i++) {
                PlayBusiness.getPlaybackInstance().slowForward(curWin.getContainer().getSurfaceView());
            }
        } else if (ratioVal > 0) {
            //调快
            for (int i = 0; i < ratioVal; i++) {
                PlayBusiness.getPlaybackInstance().fastForward(curWin.getContainer().getSurfaceView());
            }
        }
    }
    
    /**
     * 更新当前速率图标状态和调节速率图标状态
     * @param curWin
     * @param ratio
     */
    public void updateSpeedIconState(PlayWindow curWin, ZoomLevel ratio) {
        // With no window, or a window neither PLAYING nor PAUSE, the bar is hidden, the item at
        // index 3 of both toolbar item lists is reset to the 1x icon and the speed item is
        // deselected.
        if (curWin == null || (curWin.getStatus() != WindowStatus.PLAYING && curWin.getStatus() != WindowStatus.PAUSE)) {
            mPalyBackActivity.setSpeedbarVisiable(false);
            mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_one_s);//默认1倍速
            mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_one_s);//默认1倍速
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, false);
        } else {
            // All ten marks are cleared first so that exactly one level is marked after the
            // switch.
            mSpeedQuarterIv.setSelected(false);
            mSpeedQuarterIvLand.setSelected(false);
            mSpeedHalfIv.setSelected(false);
            mSpeedHalfIvLand.setSelected(false);
            mSpeedOneIv.setSelected(false);
            mSpeedOneIvLand.setSelected(false);
            mSpeedDoubleIv.setSelected(false);
            mSpeedDoubleIvLand.setSelected(false);
            mSpeedFourfoldIv.setSelected(false);
            mSpeedFourfoldIvLand.setSelected(false);
            // A null ratio means refresh from the window's own current ratio.
            if (ratio == null) {
                ratio = curWin.getRatio();
            }
            // Each case marks the portrait and landscape entry of that level and swaps the icon at
            // index 3 of both toolbar lists.
            switch (ratio) {
            case QUARTER:
                mSpeedQuarterIv.setSelected(true);
                mSpeedQuarterIvLand.setSelected(true);
                mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_quarter_s);
                mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_quarter_s);
                break;
            case HALF:
                mSpeedHalfIv.setSelected(true);
                mSpeedHalfIvLand.setSelected(true);
                mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_half_s);
                mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_half_s);
                break;
            case ONE:
                mSpeedOneIv.setSelected(true);
                mSpeedOneIvLand.setSelected(true);
                mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_one_s);
                mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_one_s);
                break;
            case DOUBLE:
                mSpeedDoubleIv.setSelected(true);
                mSpeedDoubleIvLand.setSelected(true);
                mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_double_s);
                mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_double_s);
                break;
            case FOURFOLD:
                mSpeedFourfoldIv.setSelected(true);
                mSpeedFourfoldIvLand.setSelected(true);
                mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_fourfold_s);
                mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_fourfold_s);
                mSpeedFourfoldIv.setSelected(true);
                break;
            default:
                break;
            }
        }
        // Runs on both branches so the toolbar redraws with any changed icon ids.
        mToolbar.relayout();
    }
    
    /**
     * Any status other than PLAYING, PAUSE included, closes the bar and deselects the item; the
     * icons are left as they are.
     */
    public void checkHideSpeedBar(PlayWindow curWin) {
        if (curWin.getStatus() != WindowStatus.PLAYING) {
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, false);
            mPalyBackActivity.setSpeedbarVisiable(false);
        }
    }
    
    /**
     * Hide check runs first; a paused window therefore loses the open bar but keeps its speed
     * marks, since updateSpeedIconState treats PAUSE like PLAYING.
     */
    public void updateSpeedUI(PlayWindow curWin, ZoomLevel zoom) {
        checkHideSpeedBar(curWin);
        updateSpeedIconState(curWin,zoom);
        enableSpeedIcon(curWin);
    }
    
    public void enableSpeedIcon(PlayWindow curWin) {
        if (curWin.getStatus() != WindowStatus.PAUSE && curWin.getStatus() != WindowStatus.IDLE) {
            // 暂不处理
        }
    }
}
