/*
 * Inflates one play window's layout, keeps references to its overlays, and holds the window's
 * place and use state in its group. initViews sets the idle look, and reset also forgets the place
 * and the channel, which returns the cell to an unused slot. The use-state queries all read the
 * single havePlayingChannel flag, while double tap depends only on windowSerial.
 * setPTZDirectionState and setZoomState drive the PTZ arrows and the zoom sign.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

/**
 * The cell of one play window in a {@link WindowGroup}: the video surface with its overlays
 * (progress, refresh and add-channel icons, capture flash, record frame, PTZ frames) above an
 * info text, plus the cell's place in the group (screen, row, column, serial and bounds).
 */
public class PlayItemContainer extends FrameLayout {

    /** Arrow ids by PTZ direction 1..8: up, down, left, right, up-left, down-left, up-right, down-right. */
    private static final int[] ARROW_IDS = {
            R.id.window_ptz_arrow_up, R.id.window_ptz_arrow_down,
            R.id.window_ptz_arrow_left, R.id.window_ptz_arrow_right,
            R.id.window_ptz_arrow_up_left, R.id.window_ptz_arrow_down_left,
            R.id.window_ptz_arrow_up_right, R.id.window_ptz_arrow_down_right};
    /**
     * setZoomState shows "+" for this command; any other running command shows "-".
     */
    private static final int ZOOM_IN = 11;

    private WindowLinearLayout windowLayout;
    private View surfaceViewBG;
    private CustomSurfaceView surfaceView;
    private ImageView flashImageView;
    private View recordFrame;
    private ProgressBar progressBar;
    private ImageView refreshImageView;
    private ImageView addChannelImageView;
    private PTZPopFrame ptzPopFrame;
    private View allArrowFrame;
    private TextView zoomStateText;
    private TextView windowInfoText;

    private int screenIndex;
    private int rowIndex;
    private int columnIndex;
    /**
     * -1 means the window has no place, which also turns off double tap.
     */
    private int windowSerial = -1;
    /**
     * reset assigns a new Margins instead of changing this one, so an object handed out earlier by
     * getCGRect keeps its old bounds.
     */
    private Margins cgRect = new Margins();
    private boolean havePlayingChannel = false;

    public PlayItemContainer(Context context) {
        this(context, null);
    }

    public PlayItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this FrameLayout itself, so initViews can find the children
        // straight after.
        LayoutInflater.from(context).inflate(R.layout.widget_play_item_container, this, true);
        initViews();
    }

    /**
     * Finds the child views and puts the overlays in their idle state: only the add-channel icon
     * shows.
     */
    public void initViews() {
        windowLayout = (WindowLinearLayout) findViewById(R.id.window_layout);
        surfaceViewBG = findViewById(R.id.window_surfaceview_bg);
        surfaceView = (CustomSurfaceView) findViewById(R.id.window_surfaceview);
        flashImageView = (ImageView) findViewById(R.id.window_flash_imageview);
        recordFrame = findViewById(R.id.window_record_frame);
        progressBar = (ProgressBar) findViewById(R.id.window_progressbar);
        refreshImageView = (ImageView) findViewById(R.id.window_refresh_imageview);
        addChannelImageView = (ImageView) findViewById(R.id.window_add_channel_imageview);
        ptzPopFrame = (PTZPopFrame) findViewById(R.id.window_ptz_pop_frame);
        allArrowFrame = findViewById(R.id.window_all_arrow_frame);
        zoomStateText = (TextView) findViewById(R.id.window_ptz_zoom_state);
        windowInfoText = (TextView) findViewById(R.id.window_bottom_textview);

        // The surface stays hidden until a channel is played.
        surfaceView.setVisibility(View.INVISIBLE);
        flashImageView.setVisibility(View.INVISIBLE);
        recordFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        refreshImageView.setVisibility(View.GONE);
        addChannelImageView.setVisibility(View.VISIBLE);
        ptzPopFrame.setVisibility(View.GONE);
        allArrowFrame.setVisibility(View.GONE);
        // Puts every PTZ arrow back in its normal colour and hides the zoom sign.
        setPTZDirectionState(true, 0);
        setZoomState(true, 0);
        windowInfoText.setText("");
    }

    /** Back to an unused window: idle overlays, no channel, no place in the group. */
    public void reset() {
        // Reuses initViews for the overlays, then clears the place and channel fields; the
        // layout's selected and replaced marks are cleared last.
        initViews();
        screenIndex = 0;
        rowIndex = 0;
        columnIndex = 0;
        windowSerial = -1;
        cgRect = new Margins();
        havePlayingChannel = false;
        windowLayout.setViewSelected(false);
        windowLayout.setViewReplaced(false);
    }

    public WindowLinearLayout getWindowLayout() {
        return windowLayout;
    }

    public View getWindowSurfaceViewBG() {
        return surfaceViewBG;
    }

    public CustomSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ImageView getFlashImageView() {
        return flashImageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getRefreshImageView() {
        return refreshImageView;
    }

    public ImageView getAddChannelImageView() {
        return addChannelImageView;
    }

    public PTZPopFrame getPTZPopFrame() {
        return ptzPopFrame;
    }

    public View getAllArrowFrame() {
        return allArrowFrame;
    }

    public TextView getWindowInfoText() {
        return windowInfoText;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /** The window's number in the group; -1 keeps the window out of the group. */
    public int getWindowSerial() {
        return windowSerial;
    }

    public void setWindowSerial(int windowSerial) {
        this.windowSerial = windowSerial;
    }

    /** The bounds of the window's slot in the group, in group coordinates. */
    public Margins getCGRect() {
        return cgRect;
    }

    public void setCGRect(Margins rect) {
        this.cgRect = rect;
    }

    public void setHavePlayingChannel(boolean havePlayingChannel) {
        this.havePlayingChannel = havePlayingChannel;
    }

    /** A channel is playing (or being opened) in this window. */
    public boolean isInUse() {
        // isInUse, isIdle and isEditable all read one flag, so setHavePlayingChannel switches all
        // three together.
        return havePlayingChannel;
    }

    public boolean isIdle() {
        return !havePlayingChannel;
    }

    /** Only a window with a channel can be dragged to another place or deleted. */
    public boolean isEditable() {
        return havePlayingChannel;
    }

    /** A double tap switches the window mode for any window that has a place in the group. */
    public boolean isDoubleClickEnabled() {
        // Depends only on the serial, so an idle window that has a place also takes double taps.
        return windowSerial > -1;
    }

    public void setRecordFrameVisible(boolean visible) {
        recordFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lights the arrow of the direction the camera is turning (1 up, 2 down, 3 left, 4 right,
     * 5 up-left, 6 down-left, 7 up-right, 8 down-right); a stop puts every arrow back.
     */
    public void setPTZDirectionState(boolean isStop, int direction) {
        int normal = getResources().getColor(R.color.window_ptz_arrow_normal);
        int active = getResources().getColor(R.color.window_ptz_arrow_active);
        // Index i holds direction i+1, so direction 3 lights index 2, the left arrow; direction 0,
        // or any value above 8, lights none.
        for (int i = 0; i < ARROW_IDS.length; i++) {
            // Arrows are looked up on every call rather than cached, and each one must be a
            // TextView in the layout.
            TextView arrow = (TextView) findViewById(ARROW_IDS[i]);
            arrow.setTextColor(!isStop && direction == i + 1 ? active : normal);
        }
    }

    /** Shows "+" while zooming in and "-" while zooming out; a stop hides it. */
    public void setZoomState(boolean isStop, int zoomCommand) {
        if (isStop) {
            zoomStateText.setVisibility(View.GONE);
        } else {
            // For example, command 11 shows "+", and every other value shows "-".
            zoomStateText.setText(zoomCommand == ZOOM_IN ? "+" : "-");
            zoomStateText.setVisibility(View.VISIBLE);
        }
    }
}
