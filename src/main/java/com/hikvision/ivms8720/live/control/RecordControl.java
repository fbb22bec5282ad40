/*
 * Starts or stops local recording of the current window's live stream from a RECORD item on the
 * portrait and landscape toolbars. A click is handled only when setCurrentWindow has stored a
 * window that is playing. requestRecordAction chooses start or stop from the channel's recording
 * flag and calls the live-view PlayBusiness instance. On success recordStatusChange writes the
 * flag back, updates both toolbar items and notifies the listener, and setCurrentWindow re-syncs
 * the item whenever the selected window changes.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.utils.PointMath;
import com.framework.widget.PlayWindow;
import com.framework.widget.ToastHelper;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.live.LiveViewAgent;

public class RecordControl
{
  private PlayWindow mCurWindow;
  private Toolbar mLandToolbar;
  private LiveViewAgent mAgent;
  private OnRecordListener mListener;
  private Toolbar mToolbar;

  public RecordControl(LiveViewAgent agent)
  {
    this.mAgent = agent;
    this.mToolbar = agent.getToolBar();
    this.mLandToolbar = agent.getLandToolBar();
    initListeners();
  }

  private void initListeners()
  {
    Toolbar.OnItemClickListener onItemClickListener = new Toolbar.OnItemClickListener() {
      @Override
      public void onItemClick(Toolbar.ActionImageButton item) {
        // Same guard as the other controls: no window or a window that is not playing means the
        // click is ignored.
        if ((item.getItemData().getType() == Toolbar.ItemType.RECORD) && (RecordControl.this.mCurWindow != null) && (RecordControl.this.mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING))
        {
          RecordControl.this.requestRecordAction();
        }
  
      }
    };
    if (this.mToolbar != null)
    {
      this.mToolbar.addOnItemClickListener(onItemClickListener);
    }
    if (this.mLandToolbar != null)
    {
      this.mLandToolbar.addOnItemClickListener(onItemClickListener);
    }
  }

  /**
   * mCurWindow must be non-null here; the toolbar path ensures it, direct callers must too.
   */
  public void requestRecordAction()
  {
    // Storage is checked first, so neither start nor stop is attempted when external storage is
    // unavailable; the user gets a toast instead.
    if (!PointMath.isExternalStorageAvailable()) {
      ToastHelper.showToast(this.mAgent.getContext(), R.string.kExternalStoragyDisable, 0);
      return;
    }

    if (this.mCurWindow.getChannel().isRecording())
    {
      boolean isSuc = PlayBusiness.getLiveViewInstance().stopRecord(this.mCurWindow.getContainer().getSurfaceView());
      // A failed stop leaves the channel flag and toolbar as they were, without a toast.
      if (isSuc) {
        recordStatusChange(false);
      }
  
    }
    else
    {
      boolean isSuc = PlayBusiness.getLiveViewInstance().startRecord(this.mCurWindow.getContainer().getSurfaceView());
      if (isSuc)
        recordStatusChange(true);
      else {
        // A failed start shows the text for ErrorsManager's last error code.
        ToastHelper.showToast(this.mAgent.getContext(), ErrorsManager.getInstance().getErrorString(ErrorsManager.getInstance().getLastError()), 0);
      }
  
    }
  
  }

  /**
   * The channel's recording flag decides the next action in requestRecordAction and the toolbar
   * state in setCurrentWindow, so it is updated before anything else; the listener has to be set.
   */
  private void recordStatusChange(boolean isRecording)
  {
    this.mCurWindow.getChannel().setRecording(isRecording);
    if (this.mToolbar != null)
    {
      this.mToolbar.setItemSelected(Toolbar.ItemType.RECORD, isRecording);
    }
    if (this.mLandToolbar != null) {
      this.mLandToolbar.setItemSelected(Toolbar.ItemType.RECORD, isRecording);
    }
    this.mListener.onRecordStatusChanged(this.mCurWindow);
  }

  public void setCurrentWindow(PlayWindow playWindow)
  {
    this.mCurWindow = playWindow;
    // A playing window shows its channel's own recording state; otherwise the item is cleared, but
    // the channel flag is left alone, so switching back restores the highlight.
    if ((playWindow != null) && (playWindow.getStatus() == PlayWindow.WindowStatus.PLAYING))
    {
      if (this.mToolbar != null)
      {
        this.mToolbar.setItemSelected(Toolbar.ItemType.RECORD, playWindow.getChannel().isRecording());
      }
      if (this.mLandToolbar != null)
      {
        this.mLandToolbar.setItemSelected(Toolbar.ItemType.RECORD, playWindow.getChannel().isRecording());
      }
  
    }
    else
    {
      if (this.mToolbar != null)
      {
        this.mToolbar.setItemSelected(Toolbar.ItemType.RECORD, false);
      }
      if (this.mLandToolbar != null)
      {
        this.mLandToolbar.setItemSelected(Toolbar.ItemType.RECORD, false);
      }
    }
  }

  public void setRecordListener(OnRecordListener listener)
  {
    this.mListener = listener;
  }

  public static abstract interface OnRecordListener
  {
    public abstract void onRecordStatusChanged(PlayWindow paramPlayWindow);
  }
}
