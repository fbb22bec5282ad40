/*
 * Tracks whether a two-way voice talk is running and keeps the VOICE_TALK item on both toolbars in
 * step with it. A VOICE_TALK click on either toolbar is passed to requestVoiceTalkControl without
 * any window check. closeTwoWayTalkBackground clears the running flag and deselects the item on
 * both toolbars.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.live.LiveViewAgent;

public class VoiceTalkControl
{
  private PlayWindow mCurWindow;
  private Toolbar mLandToolbar;
  private OnVoiceTalkControlListener mListener;
  private Toolbar mToolbar;
  /**
   * Running state of the voice talk, starting false; changed through setVoiceTalkRunning and read
   * through isVoiceTalkRunning.
   */
  private boolean mIsVoiceTalkRunning = false;

  public VoiceTalkControl(LiveViewAgent agent)
  {
    this.mToolbar = agent.getToolBar();
    this.mLandToolbar = agent.getLandToolBar();
    initListeners();
  }

  private void initListeners()
  {
    // A single listener instance serves both toolbars, matching the pattern of the other controls.
    Toolbar.OnItemClickListener onItemClickListener = new Toolbar.OnItemClickListener() {
      @Override
      public void onItemClick(Toolbar.ActionImageButton item) {
        if (item.getItemData().getType() == Toolbar.ItemType.VOICE_TALK) {
          VoiceTalkControl.this.requestVoiceTalkControl();
        }
  
      }
    };
    if (this.mToolbar != null)
      this.mToolbar.addOnItemClickListener(onItemClickListener);
    if (this.mLandToolbar != null)
      this.mLandToolbar.addOnItemClickListener(onItemClickListener);
  }

  private void requestVoiceTalkControl()
  {
  }

  public boolean startTwoWayTalkBackground(PlayWindow mCurrentPlayWindow)
  {
    if ((mCurrentPlayWindow != null) && (PlayWindow.WindowStatus.PLAYING != mCurrentPlayWindow.getStatus()))
    {
    }
    return false;
  }

  public void closeTwoWayTalkBackground(PlayWindow window)
  {
    // The flag is cleared before the toolbar items, so a caller checking isVoiceTalkRunning
    // afterwards sees false even when no toolbar exists.
    setVoiceTalkRunning(false);
    if (this.mToolbar != null)
      this.mToolbar.setItemSelected(Toolbar.ItemType.VOICE_TALK, false);
    if (this.mLandToolbar != null)
      this.mLandToolbar.setItemSelected(Toolbar.ItemType.VOICE_TALK, false);
  }

  public void setCurrentWindow(PlayWindow playWindow)
  {
  }

  public void setVoiceTalkRunning(boolean isRunning)
  {
    this.mIsVoiceTalkRunning = isRunning;
  }

  public boolean isVoiceTalkRunning()
  {
    return this.mIsVoiceTalkRunning;
  }

  public void setVoiceTalkControlListener(OnVoiceTalkControlListener listener)
  {
    this.mListener = listener;
  }

  public static abstract interface OnVoiceTalkControlListener
  {
    public abstract void onStopVoiceTalk(PlayWindow paramPlayWindow);
  }
}
