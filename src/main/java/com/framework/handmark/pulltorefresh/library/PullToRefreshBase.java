/*
 * A vertical LinearLayout holds three children: the header, a wrapper around the refreshable view
 * that takes all remaining height, and the footer. Header and footer start at height 0. A vertical
 * move past the touch slop, made while the content sits at its start or end, is taken over, and
 * the header or footer is set to half the finger travel, capped at three loading heights. On
 * release, a height of at least loadingHeight settles at loadingHeight, marks refreshing and calls
 * the listener; anything shorter animates back to 0. While refreshing, every touch passes to the
 * content.
 */
package com.framework.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

/**
 * Wraps a scrollable view with a header above it and a footer below it. Pulling the content past
 * its start (or end) opens the header (or footer); releasing it past the header height starts a
 * refresh and calls the listener, and {@link #onRefreshComplete()} closes it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull from the start (down) and from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger travels this many pixels for each pixel the header opens. */
    private static final float FRICTION = 2.0f;

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private View headerLayout;
    private View footerLayout;
    /**
     * Height in pixels of an open header or footer, and also the pull needed to start a refresh.
     */
    private final int loadingHeight;
    /**
     * The smallest vertical move, in pixels, that counts as a pull.
     */
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentPull = Mode.PULL_FROM_START;
    /**
     * True from showRefreshing until onRefreshComplete. While it is true, touch handling is
     * skipped and setRefreshing does nothing.
     */
    private boolean refreshing = false;
    private boolean dragging = false;
    private float initialX, initialY;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private FirstAutoLoadListener firstAutoLoadListener;
    /**
     * Set by the first auto load or by setRefreshing, so the auto load runs at most once and never
     * after a refresh started from code.
     */
    private boolean firstAutoLoadDone = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = getResources().getDimensionPixelSize(R.dimen.ptr_header_height);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            // The attribute's integer indexes Mode.values(), so its values must follow the enum
            // order: 0 DISABLED, 1 PULL_FROM_START, 2 PULL_FROM_END, 3 BOTH.
            mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
            a.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        headerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        // The footer reuses the header layout, and updateLabels gives it the pull-up text.
        footerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // addViewInternal bypasses the overridden addView, which would otherwise move these views
        // into the refreshable view. The 0 heights keep header and footer hidden, and weight 1
        // gives the content all remaining height.
        addViewInternal(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addViewInternal(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        updateLabels(false);
    }

    /** Builds the scrollable view; attrs are the ones this view was inflated with. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very start, so a pull down can begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its very end, so a pull up can begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * Children given in XML go into the refreshable view (for example the content of a ScrollView).
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every LinearLayout addView overload ends here, so children inflated from XML are moved
        // into the content.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateLabels(false);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        // The two listener kinds exclude each other: setting one clears the other, so
        // callRefreshListener calls only the one that is left.
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * The listener runs once, after the view is attached, unless a refresh has started by then.
     */
    public void setFirstAutoLoadListener(FirstAutoLoadListener listener) {
        firstAutoLoadListener = listener;
        // View.post runs the check after attachment. If setRefreshing ran first, firstAutoLoadDone
        // makes the check return; if a pull refresh is already running, the auto load is marked
        // done but skipped.
        if (!firstAutoLoadDone) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (firstAutoLoadDone || firstAutoLoadListener == null) {
                        return;
                    }
                    // Marked done before the call, so runnables posted by repeated
                    // setFirstAutoLoadListener calls do nothing.
                    firstAutoLoadDone = true;
                    if (!refreshing) {
                        showRefreshing(startOrEnd());
                        firstAutoLoadListener.onFirstAutoLoad();
                    }
                }
            });
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Opens the header and, on the next loop pass, calls the refresh listener, just as a pull
     * would. Does nothing while a refresh is running.
     */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        // Also cancels a pending first auto load, so it does not run on top of this refresh.
        firstAutoLoadDone = true;
        showRefreshing(startOrEnd());
        // The main looper's handler, not View.post: a view that is not attached yet (a tab still
        // hidden) must refresh as well.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skipped if onRefreshComplete ran in between, so a refresh ended before this pass
                // calls no listener.
                if (refreshing) {
                    callRefreshListener();
                }
            }
        });
    }

    /** Ends the refresh and closes the header or footer. */
    public void onRefreshComplete() {
        // Both edges are closed because the refresh may have come from either end; animateHeight
        // does nothing for an edge already at 0.
        refreshing = false;
        dragging = false;
        animateHeight(headerLayout, 0);
        animateHeight(footerLayout, 0);
        updateLabels(false);
    }

    private Mode startOrEnd() {
        // Used for refreshes started from code: only PULL_FROM_END opens the footer, while BOTH
        // and DISABLED open the header.
        return mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    private void showRefreshing(Mode end) {
        refreshing = true;
        currentPull = end;
        animateHeight(end == Mode.PULL_FROM_END ? footerLayout : headerLayout, loadingHeight);
        updateLabels(false);
    }

    private void callRefreshListener() {
        // With no listener set, the edge view stays open until onRefreshComplete is called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentPull == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches go straight to the content, so the open header cannot be
        // pulled again.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returns true only once a pull has begun. From then on the moves go to onTouchEvent, and
        // the child receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only claims the gesture when a pull could start from here, e.g. over an empty list.
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                // Returning true claims the rest of the gesture; false leaves it to other views.
                return (mode.permitsPullFromStart() && isReadyForPullStart())
                        || (mode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(event);
                }
                if (dragging) {
                    float distance = event.getY() - initialY;
                    // For example, with a 100 px loadingHeight a 240 px drag opens 120 px and
                    // shows the release label; the 300 px cap is reached at 600 px of drag.
                    int height = (int) (Math.abs(distance) / FRICTION);
                    height = Math.min(height, loadingHeight * 3);
                    if (currentPull == Mode.PULL_FROM_START) {
                        // Moving back past the start point holds the header at 0 rather than
                        // opening the footer, because the pull keeps its end until release.
                        setHeight(headerLayout, distance > 0 ? height : 0);
                    } else {
                        setHeight(footerLayout, distance < 0 ? height : 0);
                    }
                    updateLabels(height >= loadingHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View pulled = currentPull == Mode.PULL_FROM_START ? headerLayout : footerLayout;
                    // The released height decides the outcome. For example, a header at 250 px
                    // starts a refresh and animates down to 100 px, while one at 90 px closes.
                    if (pulled.getLayoutParams().height >= loadingHeight) {
                        showRefreshing(currentPull);
                        // Called at once here, whereas setRefreshing posts the call.
                        callRefreshListener();
                    } else {
                        animateHeight(pulled, 0);
                        updateLabels(false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        // A pull needs more than touchSlop vertically and more vertical than horizontal travel.
        // With a slop of 16, a move of dy 20 and dx 25 stays undecided and is checked again on the
        // next move.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // A pull down needs the content at its start and a pull up needs it at its end; a move the
        // other way leaves dragging false.
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            currentPull = Mode.PULL_FROM_START;
            dragging = true;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            currentPull = Mode.PULL_FROM_END;
            dragging = true;
        }
        if (dragging) {
            // Measures the pull from here, so the slop is not counted.
            initialY = event.getY();
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Skips setLayoutParams, and so a layout pass, when the height is unchanged.
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    private static void animateHeight(final View view, int target) {
        // The running animator is kept as the view's tag, so a new one cancels it first and two
        // animations never fight over the height.
        Object running = view.getTag();
        if (running instanceof ValueAnimator) {
            ((ValueAnimator) running).cancel();
        }
        // Starts from the current height, so a cancelled animation continues from where it
        // stopped; an equal target starts nothing.
        int from = view.getLayoutParams().height;
        if (from == target) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        view.setTag(animator);
        animator.start();
    }

    private void updateLabels(boolean releaseToRefresh) {
        updateLabel(headerLayout, releaseToRefresh, R.string.ptr_pull_down_label);
        updateLabel(footerLayout, releaseToRefresh, R.string.ptr_pull_up_label);
    }

    private void updateLabel(View layout, boolean releaseToRefresh, int pullLabel) {
        ProgressBar progress = (ProgressBar) layout.findViewById(R.id.ptr_progress);
        TextView text = (TextView) layout.findViewById(R.id.ptr_text);
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // Refreshing wins over the release hint, so a header opened from code shows the refreshing
        // text even with no finger down.
        if (refreshing) {
            text.setText(R.string.ptr_refreshing_label);
        } else if (releaseToRefresh) {
            text.setText(R.string.ptr_release_label);
        } else {
            text.setText(pullLabel);
        }
    }
}
