/*
 * Lets the user pick one of three live-stream qualities, stored as the values 1, 3 and 2 in the
 * shared static ConstantLive.STREAM_TYPE, from a portrait or a landscape quality bar, and opens or
 * closes that bar from a QUALITY toolbar item. The constructor takes the toolbars and bars from
 * the agent, wires the click handlers, then highlights the button that matches the current stream
 * type. A toolbar click toggles the bar only when setCurrentWindow has stored a window that is
 * playing. Opening and closing update mIsQualityOpen, the visible bar, both toolbar items and the
 * listener, so setOnQuaityControlListener has to be called before any open, close or
 * quality-button click.
 */
package com.hikvision.ivms8720.live.control;

import android.view.View;
import android.widget.LinearLayout;

import com.framework.widget.AlwaysMarqueeTextView;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.live.ConstantLive;
import com.hikvision.ivms8720.live.LiveViewAgent;

public class QualityControl
  implements View.OnClickListener
{
  /**
   * Window the toolbar actions apply to, set by setCurrentWindow; it may be null, which the
   * toolbar guard checks.
   */
  private PlayWindow mCurWindow;
  private AlwaysMarqueeTextView mFluentButton;
  private AlwaysMarqueeTextView mHighStreamButton;
  private AlwaysMarqueeTextView mLandFluentButton;
  private AlwaysMarqueeTextView mLandHighStreamButton;
  private LinearLayout mLandQualityControlBar;
  private AlwaysMarqueeTextView mLandStandardStreamButton;
  private Toolbar mLandToolbar;
  private LiveViewAgent mAgent;
  private OnQuaityControlListener mListener;
  private LinearLayout mQualityControlBar;
  /**
   * Whether the quality bar is shown; qualityButtonAction and setCurrentWindow read it to decide
   * between opening and closing.
   */
  private boolean mIsQualityOpen = false;
  private AlwaysMarqueeTextView mStandardStreamButton;
  private Toolbar mToolbar;

  /**
   * initLayout has to run before mainStreamSelected, because the buttons it highlights are looked
   * up there; no listener is needed yet since mainStreamSelected does not call it.
   */
  public QualityControl(LiveViewAgent agent)
  {
    this.mAgent = agent;
    initLayout();
    initListeners();
    mainStreamSelected();
  }

  private void initLayout()
  {
    this.mToolbar = this.mAgent.getToolBar();
    this.mLandToolbar = this.mAgent.getLandToolBar();
  
    this.mQualityControlBar = this.mAgent.getQualityControlBar();
    // Buttons are looked up only when the agent supplies the bar; all six buttons share this
    // object as click listener and onClick tells them apart by view id.
    if (this.mQualityControlBar != null)
    {
      this.mHighStreamButton = ((AlwaysMarqueeTextView)this.mQualityControlBar.findViewById(R.id.quality_high));
      this.mHighStreamButton.setOnClickListener(this);
      this.mStandardStreamButton = ((AlwaysMarqueeTextView)this.mQualityControlBar.findViewById(R.id.quality_standard));
      this.mStandardStreamButton.setOnClickListener(this);
      this.mFluentButton = ((AlwaysMarqueeTextView)this.mQualityControlBar.findViewById(R.id.quality_fluent));
      this.mFluentButton.setOnClickListener(this);
    }
  
    this.mLandQualityControlBar = this.mAgent.getLandQualityControlBar();
    if (this.mLandQualityControlBar != null)
    {
      this.mLandHighStreamButton = ((AlwaysMarqueeTextView)this.mLandQualityControlBar.findViewById(R.id.landscape_quality_high_tv));
      this.mLandHighStreamButton.setOnClickListener(this);
      this.mLandStandardStreamButton = ((AlwaysMarqueeTextView)this.mLandQualityControlBar.findViewById(R.id.landscape_quality_stantard_tv));
      this.mLandStandardStreamButton.setOnClickListener(this);
      this.mLandFluentButton = ((AlwaysMarqueeTextView)this.mLandQualityControlBar.findViewById(R.id.landscape_quality_fluent_tv));
      this.mLandFluentButton.setOnClickListener(this);
    }
  }

  private void initListeners()
  {
    // One listener instance is added to both toolbars, so a QUALITY click in either orientation
    // goes through the same guard.
    Toolbar.OnItemClickListener onItemClickListener = new Toolbar.OnItemClickListener() {
      @Override
      public void onItemClick(Toolbar.ActionImageButton item)
      {
        // Clicks are ignored when no window is selected or it is not playing, so the bar is never
        // opened for an idle window.
        if ((item.getItemData().getType() == Toolbar.ItemType.QUALITY) && (QualityControl.this.mCurWindow != null) && (QualityControl.this.mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING))
        {
          QualityControl.this.qualityButtonAction();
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
   * Toggles from the flag: if the bar is open it closes, otherwise it opens.
   */
  protected void qualityButtonAction()
  {
    if (isQuaityOpen())
    {
      closeQuality();
    }
    else
    {
      openQuality();
    }
  }

  public void openQuality()
  {
    // The listener is told before the state changes here, while closeQuality tells it after hiding
    // the bar.
    this.mListener.onOpenQuaity(this.mCurWindow);
    setQualityOpen(true);
    showOrHideQualityBar(true);
    if (this.mToolbar != null)
    {
      this.mToolbar.setItemSelected(Toolbar.ItemType.QUALITY, true);
    }
    if (this.mLandToolbar != null)
      this.mLandToolbar.setItemSelected(Toolbar.ItemType.QUALITY, true);
  }

  public void closeQuality()
  {
    setQualityOpen(false);
    showOrHideQualityBar(false);
    this.mListener.onCloseQuaity(this.mCurWindow);
    if (this.mToolbar != null)
    {
      this.mToolbar.setItemSelected(Toolbar.ItemType.QUALITY, false);
    }
    if (this.mLandToolbar != null)
    {
      this.mLandToolbar.setItemSelected(Toolbar.ItemType.QUALITY, false);
    }
  }

  /**
   * Only the bar for the orientation reported at call time changes visibility; the other bar keeps
   * whatever visibility it had.
   */
  private void showOrHideQualityBar(boolean visibility)
  {
    boolean isLandScape = MyApplication.getInstance().getScreenInitControl().isLandScape();
    if (visibility)
    {
      if (isLandScape)
        this.mLandQualityControlBar.setVisibility(View.VISIBLE);
      else
        this.mQualityControlBar.setVisibility(View.VISIBLE);
    }
    else
    {
      if (isLandScape)
        this.mLandQualityControlBar.setVisibility(View.GONE);
      else
        this.mQualityControlBar.setVisibility(View.GONE);
    }
  }

  public void setCurrentWindow(PlayWindow playWindow)
  {
    this.mCurWindow = playWindow;
    // Closing on a null or non-playing window matches the toolbar guard, which only opens the bar
    // for a playing window.
    if ((playWindow == null) || (playWindow.getStatus() != PlayWindow.WindowStatus.PLAYING))
      if (isQuaityOpen())
        closeQuality();
  }

  @Override
  public void onClick(View v)
  {
    // Portrait and landscape buttons for the same quality share a case, so both bars map to one
    // stream type.
    switch (v.getId())
    {
    case R.id.quality_high:
    case R.id.landscape_quality_high_tv:
      // Tapping the already active quality does nothing; for example, tapping the standard button
      // while STREAM_TYPE is 1 sets 3, calls onStreamTypeChanged once and moves the highlight to
      // standard.
      if (ConstantLive.STREAM_TYPE != 1)
      {
        ConstantLive.STREAM_TYPE = 1;
        this.mListener.onStreamTypeChanged();
        mainStreamSelected();
      }
      break;
    case R.id.quality_standard:
    case R.id.landscape_quality_stantard_tv:
      if (ConstantLive.STREAM_TYPE != 3)
      {
        ConstantLive.STREAM_TYPE = 3;
        this.mListener.onStreamTypeChanged();
        mainStreamSelected();
      }
      break;
    case R.id.quality_fluent:
    case R.id.landscape_quality_fluent_tv:
      if (ConstantLive.STREAM_TYPE != 2)
      {
        ConstantLive.STREAM_TYPE = 2;
        this.mListener.onStreamTypeChanged();
        mainStreamSelected();
      }
      break;
    }
  }

  public void setQualityOpen(boolean isOpen)
  {
    this.mIsQualityOpen = isOpen;
  }

  public boolean isQuaityOpen()
  {
    return this.mIsQualityOpen;
  }

  public void setOnQuaityControlListener(OnQuaityControlListener listener)
  {
    this.mListener = listener;
  }

  /**
   * Leaves exactly one of the three buttons selected for the current orientation; a STREAM_TYPE
   * other than 1, 2 or 3 leaves the selection unchanged.
   */
  public void mainStreamSelected()
  {
    if (MyApplication.getInstance().getScreenInitControl().isLandScape())
    {
      switch (ConstantLive.STREAM_TYPE)
      {
      case 1:
        this.mLandHighStreamButton.setSelected(true);
        this.mLandStandardStreamButton.setSelected(false);
        this.mLandFluentButton.setSelected(false);
        break;
      case 3:
        this.mLandHighStreamButton.setSelected(false);
        this.mLandStandardStreamButton.setSelected(true);
        this.mLandFluentButton.setSelected(false);
        break;
      case 2:
        this.mLandHighStreamButton.setSelected(false);
        this.mLandStandardStreamButton.setSelected(false);
        this.mLandFluentButton.setSelected(true);
        break;
      }
    }
    else
    {
      switch (ConstantLive.STREAM_TYPE)
      {
      case 1:
        this.mHighStreamButton.setSelected(true);
        this.mStandardStreamButton.setSelected(false);
        this.mFluentButton.setSelected(false);
        break;
      case 3:
        this.mHighStreamButton.setSelected(false);
        this.mStandardStreamButton.setSelected(true);
        this.mFluentButton.setSelected(false);
        break;
      case 2:
        this.mHighStreamButton.setSelected(false);
        this.mStandardStreamButton.setSelected(false);
        this.mFluentButton.setSelected(true);
        break;
      }
    }
  }

  /**
   * Callbacks for bar open and close, which receive the current window, and for a stream type
   * change, after which the listener reads the new value from ConstantLive.STREAM_TYPE.
   */
  public static abstract interface OnQuaityControlListener
  {
    public abstract void onOpenQuaity(PlayWindow paramPlayWindow);

    public abstract void onCloseQuaity(PlayWindow paramPlayWindow);

    public abstract void onStreamTypeChanged();
  }
}
