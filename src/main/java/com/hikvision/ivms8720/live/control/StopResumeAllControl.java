/*
 * Lets a STOP_ALL item on either toolbar switch between stopping every window and resuming them.
 * The waiting-for-resume flag is kept in the agent, so anything sharing the agent sees the same
 * state. Unlike the per-window controls, the click is accepted without checking any window.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.live.LiveViewAgent;

public class StopResumeAllControl
{
  private OnStopResumeAllListener mListener;
  private LiveViewAgent mAgent;
  private Toolbar mToolbar;
  private Toolbar mLandToolbar;

  public StopResumeAllControl(LiveViewAgent agent)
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
        if (item.getItemData().getType() == Toolbar.ItemType.STOP_ALL) {
          StopResumeAllControl.this.requestStopResumeAll();
        }
  
      }
    };
    if (this.mToolbar != null)
      this.mToolbar.addOnItemClickListener(onItemClickListener);
    if (this.mLandToolbar != null)
      this.mLandToolbar.addOnItemClickListener(onItemClickListener);
  }

  /**
   * Calls onResumeAll when the agent is waiting to resume, otherwise onStopAll; the flag is not
   * changed here, only through setWaittingResumeStatus. No listener means the click does nothing.
   */
  private void requestStopResumeAll()
  {
    if (this.mListener != null)
    {
      if (isWaittingResumeStatus())
      {
        this.mListener.onResumeAll();
      }
      else
        this.mListener.onStopAll();
    }
  }

  public void setWaittingResumeStatus(boolean bool)
  {
    this.mAgent.setWaittingResumeStatus(bool);
  }

  public boolean isWaittingResumeStatus()
  {
    return this.mAgent.isWaittingResumeStatus();
  }

  public void setStopResumeAllListener(OnStopResumeAllListener listener)
  {
    this.mListener = listener;
  }

  public static abstract interface OnStopResumeAllListener
  {
    public abstract void onResumeAll();

    public abstract void onStopAll();
  }
}
