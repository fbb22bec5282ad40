package com.hikvision.ivms8720.msgcentre;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** What the message centre's tests need beyond AppRun: attached windows, pulls, embedded activities. */
final class MsgRun {

    private MsgRun() {
    }

    /**
     * Attaches the activity's window as the system does when it shows it, so that views run what they post
     * (the pull-to-refresh lists load that way).
     */
    static <T extends Activity> T attach(T activity) {
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
        AppRun.idle();
        return activity;
    }

    /** Builds the activity that the app started last and attaches its window. */
    static <T extends Activity> T open(Class<T> type) {
        return attach(AppRun.follow(type));
    }

    /**
     * A view of an activity embedded in a pager page (its decor view is a namespace of its own, which the
     * host's findViewById does not enter); null if no page holds one.
     */
    @SuppressWarnings("unchecked")
    static <V extends View> V inPages(Activity host, int pager, int id) {
        ViewGroup pages = (ViewGroup) host.findViewById(pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View found = pages.getChildAt(i).findViewById(id);
            if (found != null) {
                return (V) found;
            }
        }
        return null;
    }

    /** The list inside a pull-to-refresh view. */
    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Lets animations and delayed posts run (a pager's smooth scroll, a header closing). */
    static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * As AppRun.waitFor, letting the clock run a frame at each turn, so that an attached window lays itself out
     * and animations end.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the app's asynchronous requests are answered and their replies handled (a list screen sends
     * two on opening, and a pull must not overtake them).
     */
    static void quiet() throws Exception {
        AsyncHttpClient client = ReflectionHelpers.getField(AsyncHttpExecute.getIns(), "client");
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
        do {
            waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
            settle();
        } while (pool.getCompletedTaskCount() != pool.getTaskCount());
    }
}
