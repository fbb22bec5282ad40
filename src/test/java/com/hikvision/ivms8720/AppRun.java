package com.hikvision.ivms8720;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.loopj.android.http.AsyncHttpClient;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.SetServerActivity;
import com.hikvision.ivms8720.main.MainActivity;

import stub.server.PlatformServer;

/** Runs the app as a user does: the server's stand-in, the activities it starts, typing, waiting, screenshots. */
public final class AppRun {

    private static PlatformServer server;

    private AppRun() {
    }

    /** The server's stand-in, one per test JVM (the app keeps some URLs for the whole process). */
    public static synchronized PlatformServer server() throws Exception {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        return server;
    }

    /**
     * Creates and resumes the activity. Its window is not attached: the login screen re-lays itself out on every
     * global layout, which a paused looper would run for ever. Screenshots lay the window out by hand.
     */
    /** Sets the server address as a user does, logs in through the login screen and returns the main screen. */
    public static MainActivity loginAs(String name, String password) throws Exception {
        // An earlier test's login would log in again on its own (auto login) and open the main screen early.
        freshInstall();
        PlatformServer server = server();
        SetServerActivity set = start(SetServerActivity.class);
        type(set, R.id.edt_adderss, PlatformServer.HOST);
        type(set, R.id.edt_port, String.valueOf(server.getPort()));
        click(set, R.id.title_operation);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_name, name);
        type(login, R.id.edt_psw, password);
        click(login, R.id.but_login);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        MainActivity main = show(Robolectric.buildActivity(MainActivity.class, next[0]));
        quiet();
        return main;
    }

    /**
     * Waits until the app's asynchronous requests (the chart tab sends several on opening) are answered and their
     * replies handled, so that none lands in a later test after its screen is gone.
     */
    public static void quiet() throws Exception {
        AsyncHttpClient client = ReflectionHelpers.getField(AsyncHttpExecute.getIns(), "client");
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
        do {
            waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
            idle();
        } while (pool.getCompletedTaskCount() != pool.getTaskCount());
    }

    public static <T extends Activity> T start(Class<T> type) {
        return show(Robolectric.buildActivity(type));
    }

    private static <T extends Activity> T show(ActivityController<T> controller) {
        T activity = controller.create().start().postCreate(null).resume().postResume().get();
        controllers.add(controller);
        idle();
        return activity;
    }

    /** The activities built in this JVM, for home() and reopen(). */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * The user presses home: the activities that finished are destroyed (as the system does once they leave the
     * screen), then the others are paused and stopped.
     */
    public static void home() {
        for (boolean finishing : new boolean[] {true, false}) {
            for (ActivityController<?> c : controllers) {
                Activity a = c.get();
                if (a.getApplication() != RuntimeEnvironment.getApplication() || a.isFinishing() != finishing) {
                    continue;
                }
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a);
                if (stage == Stage.RESUMED) {
                    c.pause();
                }
                if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                    c.stop();
                }
                if (finishing && stage != Stage.DESTROYED) {
                    c.destroy();
                }
            }
        }
        idle();
    }

    /** The user comes back to the app: the stopped ACTIVITY is started and resumed again. */
    public static void reopen(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.restart().resume().postResume();
            }
        }
        idle();
    }

    /** Builds the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return show(Robolectric.buildActivity(type, intent));
    }

    /** Waits until the app starts an activity, checks that it is TYPE and builds it with its Intent. */
    public static <T extends Activity> T followWhenStarted(Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next[0]);
        }
        return show(Robolectric.buildActivity(type, next[0]));
    }

    /** As follow, with the window attached. */
    public static <T extends Activity> T followInWindow(Class<T> type) {
        return inWindow(follow(type));
    }

    /**
     * Attaches the window of an activity built here, as the system does once it is on screen: a ViewPager fills its
     * pages, and View.post runs, only in a window.
     */
    public static <T extends Activity> T inWindow(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.visible();
                idle();
                return activity;
            }
        }
        throw new AssertionError(activity + " was not built by AppRun");
    }

    /**
     * The app's settings as on a fresh install. They outlive a test (Config is a singleton holding the first
     * test's preferences), so a test that depends on them sets them first.
     */
    public static void freshInstall() {
        oneRequestAtATime();
        Config config = Config.getIns();
        config.setFirstInstall(true);
        config.setAutoLogin(false);
        config.setSessionID("");
        config.setName("");
        config.setPsw("");
        config.setServerAddr("");
        config.setCountWrongPswd(0);
    }

    /**
     * The app's asynchronous requests go out one at a time. The client shares one HttpContext among its requests,
     * and the HttpClient 4.5 that stands in for Android's own reads the request's connection back from that context
     * (RequestProxyAuthentication), so two requests at once could take each other's connection, already released.
     */
    private static void oneRequestAtATime() {
        AsyncHttpClient client = ReflectionHelpers.getField(AsyncHttpExecute.getIns(), "client");
        if (((ThreadPoolExecutor) client.getThreadPool()).getMaximumPoolSize() != 1) {
            client.setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
        }
    }

    /** The activity that the app started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
        }
        idle();
    }

    /**
     * Runs the main looper's due tasks. Bounded: an endless animation (the radar's, a loading spinner) schedules a
     * frame after each frame, and an unbounded idle would never return.
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Saves what the activity's window shows to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.findViewById(android.R.id.content);
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    /** Saves what the dialog shows (480 wide, as high as its content) to target/screens/NAME.png. */
    public static File screenshot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    private static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Pulls the list with a finger: down (dy &gt; 0) from its top or up (dy &lt; 0) from its bottom. */
    public static void pull(PullToRefreshListView view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            send(view, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        send(view, MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
