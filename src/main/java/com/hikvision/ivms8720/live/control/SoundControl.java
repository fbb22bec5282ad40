/*
 * Turns audio on or off for the current window from a SOUND item on both toolbars. The listener
 * does the actual start and stop and returns whether it worked; the toolbar items change only on a
 * true result. setCurrentWindow replays the selected window's audio state, starting its sound when
 * the channel's audio is open and otherwise asking the listener to stop all sound.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.live.LiveViewAgent;

public class SoundControl
{
  private Toolbar mLandToolbar;
  private PlayWindow mCurWindow;
  private OnSoundControlListener mListener;
  private Toolbar mToolbar;

  public SoundControl(LiveViewAgent agent)
  {
    this.mToolbar = agent.getToolBar();
    this.mLandToolbar = agent.getLandToolBar();
    initListeners();
  }

  private void initListeners()
  {
    Toolbar.OnItemClickListener onItemClickListener = new Toolbar.OnItemClickListener() {
      @Override
      public void onItemClick(Toolbar.ActionImageButton item) {
        // Clicks count only when a window is selected and playing.
        if ((item.getItemData().getType() == Toolbar.ItemType.SOUND) && (SoundControl.this.mCurWindow != null) && (SoundControl.this.mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING))
        {
          SoundControl.this.requestSoundControl();
        }
  
      }
    };
    if (this.mToolbar != null)
    {
      this.mToolbar.addOnItemClickListener(onItemClickListener);
    }
    if (this.mLandToolbar != null)
      this.mLandToolbar.addOnItemClickListener(onItemClickListener);
  }

  protected void requestSoundControl()
  {
    // The channel's audio flag is read here but not written; without a listener nothing happens.
    if (this.mCurWindow.getChannel().isAudioOpen())
    {
      if ((this.mListener != null) && 
        (this.mListener.onStopSound(this.mCurWindow)))
      {
        if (this.mToolbar != null)
        {
          this.mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
        }
        if (this.mLandToolbar != null)
          this.mLandToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
      }

    }
    else if ((this.mListener != null) && 
      (this.mListener.onStartSound(this.mCurWindow)))
    {
      if (this.mToolbar != null)
      {
        this.mToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
      }
      if (this.mLandToolbar != null)
        this.mLandToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
    }
  }

  /**
   * playWindow must not be null, since its status is read directly; the toolbar items are not
   * updated here, only the listener is called.
   */
  public void setCurrentWindow(PlayWindow playWindow)
  {
    this.mCurWindow = playWindow;
    if (playWindow.getStatus() == PlayWindow.WindowStatus.PLAYING)
    {
      if (this.mCurWindow.getChannel().isAudioOpen())
      {
        if (this.mListener != null)
        {
          this.mListener.onStartSound(this.mCurWindow);
        }
      }
      else if (this.mListener != null)
        this.mListener.onStopAllSound();
    }
    else if (this.mListener != null)
      this.mListener.onStopAllSound();
  }

  public void setSoundControlListener(OnSoundControlListener listener)
  {
    this.mListener = listener;
  }

  public static abstract interface OnSoundControlListener
  {
    public abstract boolean onStartSound(PlayWindow paramPlayWindow);

    public abstract boolean onStopSound(PlayWindow paramPlayWindow);

    public abstract void onStopAllSound();
  }
}
