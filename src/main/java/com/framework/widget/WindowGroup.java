/*
 * Lays out live-view window containers in a grid across horizontally scrolled screens, and turns
 * touch input into selection, page swipes, long-press drags and single or double clicks. onLayout
 * places each visible PlayItemContainer by its screen, row and column index and rebuilds
 * windowContainers, which the hit tests and the swap search later read. onTouchEvent passes each
 * event, in a fixed order, to the long-press, scroll and click handlers, which share touchState
 * and the dragStarted and scrolling flags. The Scroller animates page settling through
 * computeScroll, and results leave the view through the long-click, page-change and single-click
 * listeners.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.live.LiveActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class WindowGroup extends FrameLayout {
    private LongClickListener       longClickListener;
    private PageChangeListener      pageChangeListener;
    private SingleClickListener     singleClickListener;
    private int                     liveWindowWidth;
    private int                     liveWindowHeight;
    /**
     * X in view coordinates where the current swipe began; settlePage compares it with lastTouchX.
     */
    private float                   downTouchX;
    /**
     * Last X applied to the scroll. It only advances while scrolling, so without a swipe it stays
     * equal to downTouchX.
     */
    private float                   lastTouchX;
    /**
     * True when no first tap is pending. A first tap clears it, and either the posted
     * ClickResetTask or a second tap sets it back.
     */
    private boolean                 singleClickReady = true;
    
    /**
     * A swipe sets LANDSCAPE and a long press sets LONG; each state blocks the other handler until
     * ACTION_UP or ACTION_CANCEL resets it.
     */
    private TouchState              touchState = TouchState.NOMAL;
    /**
     * Index of the screen shown; handleDoubleClick also stores its computed index here.
     */
    private int                     currentPage;
    private Scroller                scroller;
    /**
     * Raw screen point of the press, used by handleClickTouch to tell a tap from a drag.
     */
    private float                   pressRawX;
    private float                   pressRawY;
    /**
     * Raw point the long-press handler measures movement from; it is reset on ACTION_DOWN and
     * moves with each dragged step.
     */
    private float                   lastRawX;
    private float                   lastRawY;
    private boolean                 allowScroll = true;
    /**
     * Visible containers in child order, rebuilt by each onLayout, so hit tests and the swap
     * search only see containers that have been laid out at least once.
     */
    private final ArrayList<PlayItemContainer> windowContainers = new ArrayList<PlayItemContainer>();

    /**
     * Windows per row and per column on one screen, so one screen holds windowMode squared
     * windows.
     */
    private int                     windowMode = 1;
    /**
     * Mode used to turn a page back into an index when double-clicking in single-window mode.
     */
    private int                     lastWindowMode = 1;
    private int                     screenCount = 1;
    /**
     * When false, onTouchEvent only runs click handling and returns false.
     */
    private boolean                 touchEnabled = true;

    /**
     * Container under the latest press and the one before it; a double click needs both to be the
     * same container.
     */
    private PlayItemContainer       currentContainer;
    private PlayItemContainer       previousContainer;

    /**
     * Set once a move passes shouldStartScroll. It suppresses the click on release and is cleared
     * on the next ACTION_DOWN.
     */
    private boolean                 scrolling = false;

    /**
     * Latches true once a move goes past the 20-pixel slop after the press; it also suppresses the
     * click.
     */
    private boolean                 dragStarted = false;

    private enum TouchState {
        NOMAL, // 普通状态
        LONG,  // 长按拖动
        LANDSCAPE // 横向滑屏
    }

    public WindowGroup(Context context) {
        super(context);
        initScroller(context);
    }

    public WindowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public WindowGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    public void setAllowScorll(boolean scrollable) {
        allowScroll = scrollable;
    }

    /**
     * 按屏幕、行、列排布各窗口容器
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        //窗口容器大小
        int containerWidth = MyApplication.getInstance()
                .getScreenInitControl()
                .getScreenWidth();
        int contanerHeight = MyApplication.getInstance()
                .getScreenInitControl()
                .getAllLiveContainerHeight();
        //横方向的窗口间隙
        int windowGap = containerWidth - liveWindowWidth * windowMode
                + (windowMode - 1);
        // Extra width right of the last column and extra height below the bottom row. Example:
        // screen width 1080, window 360 by 300, mode 3: windowGap = 1080 - 1080 + 2 = 2;
        // marginBottom = (int) 996.84 = 996, so verticalWindowGap = 996 - 900 + 2 = 98.
        int marginBottom = (int) (containerWidth * 0.923F);
        int verticalWindowGap = marginBottom - liveWindowHeight * windowMode
                + (windowMode - 1);
        // Cleared before the loop so the list only holds containers placed in this pass.
        windowContainers.clear();
        //横方向的上下间距
        int windowVerticalGap = (contanerHeight - liveWindowHeight * windowMode
                + (windowMode - 1)) / 2;

        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to PlayItemContainer, so only such containers may be added to
            // this group.
            PlayItemContainer childView = (PlayItemContainer) getChildAt(i);
            // GONE children get no bounds and are left out of windowContainers, so they cannot be
            // hit or swapped.
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            // Windows step by width - 1, so neighbours share a one-pixel border line. Example:
            // screen 1, column 2, screen width 1080, window 360: left = 1080 + 359 * 2 = 1798,
            // right = 2158.
            int containerLeft = containerWidth
                    * childView.getScreenIndex()
                    + (liveWindowWidth - 1)
                    * childView.getColumnIndex();
            int containerRight = containerLeft + liveWindowWidth;
            int containerTop = windowVerticalGap + (liveWindowHeight - 1)
                    * childView.getRowIndex();
            int containerBottom = containerTop + liveWindowHeight;
            // 将焦点窗口外扩及间隔
            if (childView.getColumnIndex() == liveWindowWidth - 1) {
                containerRight += windowGap;
            }
            if (childView.getRowIndex() == liveWindowWidth - 1) {
                containerBottom += verticalWindowGap;
            }
            /**
             * 主界面地图模式处理，将view设置宽高，不显示，截图使用
             */
            if (LiveActivity.isHandleNewUI() && i == 0) {
                // In this mode layout also turns touch off for the whole group, and layout never
                // turns it back on.
                containerTop = 0;
                setIsTouchEnable(false);
            }
            childView.layout(containerLeft, containerTop, containerRight,
                    containerBottom);
            windowContainers.add(childView);
        }
    }

    /**
     * 测量子窗口，并滚动到当前页
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long start = System.currentTimeMillis();
        for (int i = 0; i < getChildCount(); i++) {
            // measure(0, 0) passes an unspecified spec of size 0 on both axes, so each child takes
            // the size it wants; onLayout then sets the real bounds.
            getChildAt(i).measure(0, 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-applies the current page's offset after each measure, so a re-measure keeps the same
        // screen in view; this jumps without animation.
        scrollTo(MyApplication.getInstance()
                .getScreenInitControl()
                .getScreenWidth()
                * getCurrentPage(), 0);
        Logger.info("WindowGroup", "WindowGroup onMeasure: " + (System.currentTimeMillis()-start) );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled()) {
            // 触摸被禁用时，只按单击情况的事件处理逻辑响应
            previousContainer = currentContainer;
            currentContainer = findContainerAt(getCurrentPage(),
                    (int) event.getRawX(),
                    (int) event.getRawY());
            handleClickTouch(event);
            // Returning false on ACTION_DOWN means the rest of the gesture is not sent here.
            return false;
        }

        // A press picks the container under the raw point on the current page, raises it and makes
        // it the only selected window. A press outside every window leaves currentContainer null,
        // so the long-press and click handlers are skipped for the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            previousContainer = currentContainer;
            currentContainer = findContainerAt(getCurrentPage(),
                    (int) event.getRawX(),
                    (int) event.getRawY());
            if (currentContainer != null) {
                //点击容器置顶
                currentContainer.bringToFront();
                //其他窗口设置为非选中模式
                for (PlayItemContainer con : windowContainers) {
                    if (con != currentContainer) {
                        con.getWindowLayout().setViewSelected(false);
                    }
                }
                //当前窗口设置为选中模式
                currentContainer.getWindowLayout().setViewSelected(true);
            }
        }
        // Long press runs before scrolling, so a LONG state set by this event already blocks the
        // swipe; it is skipped once a swipe has made the state LANDSCAPE.
        if (currentContainer != null && touchState != TouchState.LANDSCAPE) {
            handleLongPressTouch(event);
        }

        if (TouchState.LONG != touchState && allowScroll) {
            // 长按中不处理滑动
            handleScrollTouch(event);
        }
        // Click handling runs last so it sees the dragStarted and scrolling flags that the other
        // handlers set for this same event.
        if (currentContainer != null) {
            //在点击容器内的操作
            handleClickTouch(event);
        }
        // Reset after the handlers so they still see LONG or LANDSCAPE on the release.
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            touchState = TouchState.NOMAL;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller started in scrollToPage is still running, each frame moves to its
        // position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 查找指定屏幕上包含该点的Container
     * 
     * @param screenIndex
     * @param x
     * @param y
     * @return
     */
    private PlayItemContainer findContainerAt(int screenIndex, int x, int y) {
        // Only containers on the given screen are tested, against the window location of their
        // info-text layout rather than the whole container. The first hit in windowContainers
        // order wins, and null means nothing was hit.
        for (Iterator<PlayItemContainer> iterator = windowContainers.iterator(); iterator
                .hasNext();) {
            PlayItemContainer container = iterator.next();
            if (container.getScreenIndex() == screenIndex) {
                // 轮询被遍历所有Layout
                LinearLayout layout = (LinearLayout) container
                        .findViewById(R.id.window_surface_infotext_layout);
                int[] location = new int[2];
                layout.getLocationInWindow(location);
                int width = layout.getWidth();
                int height = layout.getHeight();
                if (isPointInside(x,
                        y,
                        location[0],
                        location[1],
                        width,
                        height)) {
                    return container;
                }
            } else {
                continue;
            }
        }
        return null;
    }

    /*
     * 处理横向滑屏
     */
    private void handleScrollTouch(MotionEvent event) {
        // Uses view-relative X, unlike the long-press and click handlers, which use raw screen
        // coordinates.
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new press stops a settling animation so the finger takes over from the current
            // offset.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastTouchX = x;
            downTouchX = x;
            scrolling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive dx means the finger moved left, so the content scrolls toward the next
            // page.
            int dx = (int) (lastTouchX - x);
            // Until the threshold is passed nothing scrolls and lastTouchX stays put, so small
            // moves add up against the press point.
            if (!scrolling && shouldStartScroll(dx)) {
                scrolling = true;
            }
            if (scrolling) {
                // Only NOMAL becomes LANDSCAPE; the caller never runs this during LONG.
                if(TouchState.NOMAL == touchState){
                    touchState = TouchState.LANDSCAPE;
                }
                lastTouchX = x;
                scrollBy(dx, 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            settlePage();
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        default:
            break;
        }
    }

    /*
     * 滚动到指定页
     */
    public void scrollToPage(int reqPage) {
        // Clamps the request to 0 through screenCount - 1. Example: reqPage 5 with 3 screens gives
        // page 2.
        int page = Math.max(0, Math.min(reqPage, getScreenCount() - 1));
        // Already at the target offset: no animation, no callback and no page update.
        if (getScrollX() != getWidth() * page) {
            int delta = getWidth() * page - getScrollX();

            // Animates over 200 ms; computeScroll applies the frames.
            scroller.startScroll(getScrollX(), 0, delta, 0, 200);
            // pageChangeListener is called without a null check, so it must be set before any page
            // change.
            if (page != getCurrentPage()) {
                pageChangeListener.onPageChange(page, getWindowMode());
            }
            setCurrentPage(page);
            invalidate();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    private void settlePage() {
        // With no width yet there is no page offset to settle to.
        if (getWidth() <= 0) {
            return;
        }
        // Positive means the finger moved right, toward the previous page. Example: down at 500
        // and last at 400 gives -100, which passes the 60-pixel threshold and moves to the next
        // page unless this is already the last one.
        float dragDistance = lastTouchX - downTouchX;
        int currentPage = getCurrentPage();

        if (Math.abs(dragDistance) > 60) {
            if (dragDistance > 0 && currentPage > 0) {
                --currentPage;
            } else if (dragDistance < 0 && currentPage < screenCount - 1) {
                ++currentPage;
            }
        }
        // Called even when the page is unchanged, so a short swipe springs back to the page
        // offset.
        scrollToPage(currentPage);
    }

    /**
     * Needs a move of at least 20 pixels and refuses to scroll left of page 0 or right of the last
     * page. Example: at scrollX 0, a delta of -30 is rejected and +30 is accepted.
     */
    private boolean shouldStartScroll(int delta) {
        // 移动距离大于一定范围,并且起始位置移动距离符合要求
        if ((Math.abs(delta) >= 20)
                && ((getScrollX() > 0 || delta >= 0)
                && ((getScrollX() < (getScreenCount() - 1) * getWidth()) || delta <= 0))) {
            return true;
        }

        return false;
    }

    /**
     * The slop is 20 pixels on either axis, shared by the drag, long-press and click checks.
     */
    private boolean isMovedBeyondSlop(float dx, float dy) {
        return Math.abs(dx) > 20 || Math.abs(dy) > 20;
    }

    private boolean isStillWithinSlop(float dx, float dy) {
        return !isMovedBeyondSlop(dx, dy);
    }

    /**
     * The time test is only made on ACTION_MOVE, so it needs a move event that stays within the
     * slop at least 300 ms after the press.
     */
    private boolean isLongPressGesture(float dx, float dy, long downTime,
                                         long time) {
        return !isMovedBeyondSlop(dx, dy) && time - downTime >= 300;
    }

    private void handleLongPressTouch(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        float dx;
        float dy;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastRawX = x;
            lastRawY = y;
            dragStarted = false;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release ends a drag by snapping the container back to its grid slot; any swap is
            // left to the listener.
            if(TouchState.LONG == touchState){
                layoutToSlot(currentContainer);
                touchState = TouchState.NOMAL;
                if (longClickListener != null) {
                    longClickListener.onLongPressEnd();
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Before LONG, lastRaw stays at the press point, so dx and dy are the total movement;
            // in LONG they are per-event steps.
            dx = x - lastRawX;
            dy = y - lastRawY;
            if (!dragStarted) {
                // Latched: once past the slop it stays true for the rest of the gesture.
                dragStarted = isMovedBeyondSlop(dx, dy);
            }
            // A mostly vertical drag starts a window drag at once, without waiting for the press
            // time; a mostly horizontal one is left to the swipe handler.
            if (dragStarted && Math.abs(dx) < Math.abs(dy)
                    && TouchState.NOMAL == touchState) {
                if (longClickListener != null) {
                    longClickListener.onLongPress(currentContainer);
                }
                invalidate();
                touchState = TouchState.LONG;
            }
            if (TouchState.LONG != touchState
                    && isLongPressGesture(dx,
                            dy,
                            event.getDownTime(),
                            event.getEventTime())) {
                if (longClickListener != null) {
                    longClickListener.onLongPress(currentContainer);
                }
                invalidate();
                touchState = TouchState.LONG;
            }
            if (TouchState.LONG == touchState) {
                // 长按处理
                int[] loc = moveView(currentContainer, (int) dx, (int) dy);
                invalidate();
                PlayItemContainer container = findSwapTarget(currentContainer,
                        windowContainers,
                        loc);
                if (longClickListener != null && container != null) {
                    longClickListener.onLongPressedMoveY(currentContainer,
                            container);
                }
                // Updating only in LONG makes later deltas incremental, so the container follows
                // the finger.
                lastRawX = x;
                lastRawY = y;
            }
            break;
        }
    }

    /**
     * Repeats the slot formula of onLayout and computeBounds; all three must stay the same, or a
     * released window lands away from its slot.
     */
    private void layoutToSlot(PlayItemContainer child) {
        // 窗口容器大小
        int containerWidth = MyApplication.getInstance()
                .getScreenInitControl()
                .getScreenWidth();
        // 直方向的上下间距
        int contanerHeight = MyApplication.getInstance()
                .getScreenInitControl()
                .getAllLiveContainerHeight();
        int windowVerticalGap = (contanerHeight - liveWindowHeight * windowMode
                + (windowMode - 1)) / 2;
        // 横方向的窗口间隙
        int windowHorizontalGap = containerWidth - liveWindowWidth * windowMode
                + (windowMode - 1);
        // 纵方向的窗口间隙
        int marginBottom = (int) (containerWidth * 0.923F);
        int verticalWindowGap = marginBottom - liveWindowHeight * windowMode
                + (windowMode - 1);

        int containerLeft = containerWidth * child.getScreenIndex()
                + (liveWindowWidth - 1) * child.getColumnIndex();
        int containerRight = containerLeft + liveWindowWidth;
        int containerTop = windowVerticalGap + (liveWindowHeight - 1)
                * child.getRowIndex();
        int containerBottom = containerTop + liveWindowHeight;
        // 将焦点窗口外扩及间隔
        if (child.getColumnIndex() == liveWindowWidth - 1) {
            containerRight += windowHorizontalGap;
        }
        if (child.getRowIndex() == liveWindowWidth - 1) {
            containerBottom += verticalWindowGap;
        }
        child.layout(containerLeft,
                containerTop,
                containerRight,
                containerBottom);
        child.invalidate();
    }

    /**
     * Returns the first other container whose rectangle strictly contains the centre and whose
     * window serial belongs to the current page; otherwise null.
     */
    private PlayItemContainer findSwapTarget(PlayItemContainer source,
            ArrayList<PlayItemContainer> containers, int[] actionLoc) {
        for (PlayItemContainer pic : containers) {
            if (pic != source) {
                if (actionLoc[0] > pic.getCGRect().getLeft()
                        && actionLoc[0] < pic.getCGRect().getRight()
                        && actionLoc[1] > pic.getCGRect().getTop()
                        && actionLoc[1] < pic.getCGRect().getBottom()) {
                    // 调换不能跨组
                    int min = currentPage
                            * (windowMode * windowMode);
                    // Serials on the current page run from page * mode² to (page + 1) * mode² - 1.
                    // Example: page 1 in mode 2 allows 4 to 7.
                    int max = (currentPage + 1)
                            * (windowMode * windowMode) - 1;
                    if (min <= pic.getWindowSerial()
                            && max >= pic.getWindowSerial()) {
                        return pic;
                    }
                }
            }
        }
        return null;
    }

    /*
     * 处理单击与双击：第一次点击延迟判定单击，延迟内的第二次点击按双击处理
     */
    private void handleClickTouch(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressRawX = x;
            pressRawY = y;
            // With touch disabled only the press is delivered, so the click is decided here.
            if (isTouchEnabled()) {
                break;
            }
        case MotionEvent.ACTION_UP:
            // dx and dy measure from the press point, so a drag or swipe skips the click.
            float dx = x - pressRawX;
            float dy = y - pressRawY;
            if (!isStillWithinSlop(dx, dy)
                    || dragStarted
                    || scrolling) {
                break;
            }
            // The click sound plays for both the first and the second tap.
            playSoundEffect(SoundEffectConstants.CLICK);
            // First tap: wait 300 ms. ClickResetTask reports the single click unless a second tap
            // clears the pending state first.
            if (singleClickReady) {
                singleClickReady = false;
                int delay = 300;// 默认延迟时间
                postDelayed(new ClickResetTask(), delay);
            } else {
                // Second tap in time: this makes the posted task do nothing, so only the double
                // click is reported, and only when both taps hit the same container and it allows
                // double clicks.
                singleClickReady = true;
                if (currentContainer != null
                        && previousContainer != null
                        && previousContainer == currentContainer
                        && currentContainer.isDoubleClickEnabled()) {
                    handleDoubleClick(-1);
                }
            }
            break;
        }
    }

    private void notifySingleClick() {
        if (singleClickListener != null) {
            singleClickListener.onWindowSingleClick();
        }
    }

    /**
     * Makes the selected window current. With a long-click listener it then turns the page into
     * the index passed to onDoubleClick and stores that index as currentPage.
     */
    public void handleDoubleClick(int position) {

        // 选中的窗口变成当前窗口
        for (PlayItemContainer container : windowContainers) {
            if (container.getWindowLayout().isViewSelected()) {
                currentContainer = container;
                break;
            }
        }
        if (longClickListener != null) {
            int currentPage = getCurrentPage();
            if (1 != getWindowMode()) {
                // Multi-window mode: index = page * mode² + row * mode + column. Example: page 1,
                // mode 2, row 1, column 0 gives 4 + 2 + 0 = 6.
                int currentWindowSerial = getCurrentPage()
                        * (windowMode * windowMode) + currentContainer.getRowIndex()
                        * windowMode + currentContainer.getColumnIndex();
                currentPage = currentWindowSerial;
            } else {
                // Single-window mode maps the page back to a page of the previous mode. Example:
                // page 6 with lastWindowMode 2 gives 6 / 4 = 1.
                int logicWindowSerial = getCurrentPage()
                        / (getLastWindowMode() * getLastWindowMode());
                currentPage = logicWindowSerial;
            }

            // The computed value replaces currentPage, so its meaning follows the mode.
            setCurrentPage(currentPage);

            longClickListener.onDoubleClick(currentPage,
                    currentContainer,
                    getWindowMode(),
                    position);
        }
    }

    /**
     * 移动view，并返回移动了位置的view的中心
     * 
     * @param view
     * @param dx
     * @param dy
     * @return
     */
    private int[] moveView(View view, int dx, int dy) {
        // Keeps the view's size while shifting it; >> 1 halves the sums for the centre. Example:
        // left 100 and right 300 give centre x 200.
        int newLeft = view.getLeft() + dx;
        int newRight = newLeft + view.getWidth();
        int newTop = view.getTop() + dy;
        int newBottom = newTop + view.getHeight();
        view.layout(newLeft, newTop, newRight, newBottom);
        view.invalidate();
        return new int[] { (newLeft + newRight) >> 1,
                (newTop + newBottom) >> 1 };
    }

    public void setOnWindowLongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnCurrentSelectedWindowListener(SingleClickListener listener) {
        singleClickListener = listener;
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public void setLastWindowMode(int windowMode) {
        this.lastWindowMode = windowMode;
    }

    public int getLastWindowMode() {
        return lastWindowMode;
    }

    public void setLiveWindowWidth(int supportSquare) {
        this.liveWindowWidth = supportSquare;
    }

    public void setLiveWindowHeight(int supportSquare) {
        this.liveWindowHeight = supportSquare;
    }

    public void setScreenCount(int groupCount) {
        this.screenCount = groupCount;
    }

    public int getScreenCount() {
        return this.screenCount;
    }

    public void setIsTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    public boolean isTouchEnabled() {
        return this.touchEnabled;
    }

    /**
     * 计算指定屏幕、列、行上窗口的边界
     * 
     * @param currentPageInScreenGroup 屏幕序号
     * @param element 列序号
     * @param total 行序号
     * @return
     */
    public Margins computeBounds(int currentPageInScreenGroup, int element,
            int total) {
        // 窗口容器大小
        int containerWidth = MyApplication.getInstance()
                .getScreenInitControl()
                .getScreenWidth();
        // Gives the bounds a window would take at the given screen, column and row without laying
        // anything out, using the same formula as onLayout.
        int contanerHeight = MyApplication.getInstance()
                .getScreenInitControl()
                .getAllLiveContainerHeight();
        // 横方向的窗口间隙
        int windowHorizontalGap = containerWidth - liveWindowWidth * windowMode
                + (windowMode - 1);
        // 纵方向的窗口间隙
        int marginBottom = (int) (containerWidth * 0.923F);
        int verticalWindowGap = marginBottom - liveWindowHeight * windowMode
                + (windowMode - 1);
        int windowVerticalGap = (contanerHeight - liveWindowHeight * windowMode
                + (windowMode - 1)) / 2;

        int containerLeft = containerWidth * currentPageInScreenGroup
                + (liveWindowWidth - 1) * element;
        int containerRight = containerLeft + liveWindowWidth;
        int containerTop = windowVerticalGap + (liveWindowHeight - 1) * total;
        int containerBottom = containerTop + liveWindowHeight;
        // 将焦点窗口外扩及间隔
        if (element == liveWindowWidth - 1) {
            containerRight += windowHorizontalGap;
        }
        if (total == liveWindowWidth - 1) {
            containerBottom += verticalWindowGap;
        }
        return new Margins(containerLeft, containerTop, containerRight,
                containerBottom);
    }

    public boolean isPointInside(int eventX, int eventY, int viewX, int viewY,
            int viewWidth, int viewHeight) {
        // Edges count as outside. Example: viewX 0 and width 100 put x 0 and x 100 outside, and 1
        // to 99 inside.
        return eventX > viewX && eventX < viewX + viewWidth && eventY > viewY
                && eventY < viewY + viewHeight;
    }

    /**
     * Posted 300 ms after a first tap by handleClickTouch.
     */
    class ClickResetTask implements Runnable {
        @Override
        public void run() {
            // Acts only if no second tap has reset the flag. The single click is reported when
            // there was no earlier container, when the press stayed on the same container, or in
            // single-window mode.
            if (!singleClickReady) {
                singleClickReady = true;
                if(previousContainer == null
                        || previousContainer == currentContainer
                        || getWindowMode() == 1){
                    notifySingleClick();
                }
            }
        }
    }

    /**
     * onLongPressedMoveY receives the dragged container first and the swap target second, once for
     * each move event that hovers over a valid target.
     */
    public interface LongClickListener {
        void onLongPress(PlayItemContainer currentWindowContainer);

        void onLongPressEnd();

        void onLongPressedMoveY(PlayItemContainer first, PlayItemContainer last);

        // 窗口双击，win 当前窗口，mode 窗口模式
        void onDoubleClick(int win, PlayItemContainer container, int mode, int index);
    }

    /**
     * Called from scrollToPage with the new page index and the current window mode.
     */
    public interface PageChangeListener {
        void onPageChange(int page, int windowMode);
    }

    /**
     * 窗口单击事件监听
     * 
     */
    public interface SingleClickListener {
        void onWindowSingleClick();
    }
}
