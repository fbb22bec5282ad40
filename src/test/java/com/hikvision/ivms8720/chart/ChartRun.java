/*
 * Helpers shared by the chart tests, in three groups. The first logs in, finds the chart tab and
 * opens detail pages. The second asks the test server over HTTPS for the Params of a chart
 * endpoint (server, startTime, column), so tests get expected values without going through the
 * app's own code. The third reads what the screens show (ys, set, text, shown, half) and waits for
 * it (await, awaitClose, until), because replies reach the views from other threads. The picker
 * helpers drive dialogs, wheels, lists and the area tree as a user would, and follow and deliver
 * share the pending map, so a picker's result reaches the page that started it.
 */
package com.hikvision.ivms8720.chart;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.widget.wheelview.WheelView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.main.MainActivity;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Drives the chart screens as a user does and asks the server's stand-in what it computes. */
final class ChartRun {

    /**
     * Period codes sent as the type parameter. startTime chooses the date format from them.
     */
    static final int DAY = 1;
    static final int WEEK = 2;
    static final int MONTH = 3;
    static final int YEAR = 4;

    private ChartRun() {
    }

    /** Logs in as the user with every chart right and all stores; the chart tab shows first. */
    static MainActivity login() throws Exception {
        return AppRun.loginAs("admin", "Abc12345");
    }


    /** The chart tab's view. */
    static View overview(MainActivity main) {
        // The chart fragment must exist: for a user without chart rights the lookup gives null and
        // this call throws.
        return main.getSupportFragmentManager().findFragmentByTag("ChartFragment").getView();
    }

    /** Taps a view of the chart tab and builds the detail page it starts. */
    static <T extends Activity> T open(MainActivity main, int id, Class<T> type) throws Exception {
        // The click only requests the start, so the looper is idled before the started activity is
        // built.
        overview(main).findViewById(id).performClick();
        AppRun.idle();
        T page = AppRun.follow(type);
        // A user picks once the page has loaded: a pick made while it still refreshes does not reload it.
        AppRun.quiet();
        return page;
    }

    // ---- what the server computes ----

    /** The Params the stand-in answers for a chart endpoint, asked with the logged-in session. */
    static JsonObject server(String endpoint, String resourceID, int type, LocalDate day) throws Exception {
        // Uses the base URL the app is configured with, so expected values come from the same
        // server the app talks to.
        URL url = new URL(AppRun.server().getBaseUrl() + "/msp/mobile/" + endpoint);
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setHostnameVerifier((host, session) -> true);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Sends the session ID the app got at login, so server may only be called after a login.
        // startTime formats the day to suit the period.
        String body = "sessionID=" + enc(Config.getIns().getSessionID()) + "&resourceID=" + enc(resourceID)
                + "&type=" + type + "&startTime=" + enc(startTime(type, day)) + "&mimeType=json";
        // Closing the output stream ends the request body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies the reply in 4 KB chunks until the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // Decoded as UTF-8, so non-ASCII text in the reply stays intact.
        JsonObject reply = new Gson().fromJson(bytes.toString("UTF-8"), JsonObject.class);
        // Any status other than 200 fails the test, with the whole reply as the message. Only
        // Params is returned.
        assertEquals(reply.toString(), 200, reply.get("Status").getAsInt());
        return reply.getAsJsonObject("Params");
    }

    private static String enc(String s) throws Exception {
        // Form-encodes the value: spaces become + and reserved characters become %XX, while
        // letters, digits and _ pass unchanged, as in CU_11.
        return URLEncoder.encode(s, "UTF-8");
    }

    static String startTime(int type, LocalDate day) {
        // DAY and WEEK send a full date, MONTH sends only the year and month, and YEAR sends only
        // the year. Any other code falls back to the full date.
        String pattern = type == MONTH ? "yyyy-MM" : type == YEAR ? "yyyy" : "yyyy-MM-dd";
        return day.format(DateTimeFormatter.ofPattern(pattern));
    }

    /** The numbers under field of each item of a list in Params. */
    static List<Float> column(JsonObject params, String list, String field, double divisor) {
        // Each value is divided and narrowed to float, so the list compares equal to chart y
        // values, which are floats. For example, 250 divided by 100 becomes 2.5f.
        List<Float> values = new ArrayList<>();
        for (JsonElement e : params.getAsJsonArray(list)) {
            values.add((float) (e.getAsJsonObject().get(field).getAsDouble() / divisor));
        }
        return values;
    }

    // ---- what the screens show ----

    /** The y values of a chart's data set with this index (data sets in the order the chart keeps them). */
    static List<Float> ys(Chart<?> chart, int index) {
        ChartData<?> data = chart.getData();
        // Returns null while the chart has no data, or has fewer sets than index needs, so waiting
        // callers can poll it without catching exceptions.
        if (data == null || index >= data.getDataSetCount()) {
            return null;
        }
        return ys(data.getDataSetByIndex(index));
    }

    static List<Float> ys(IDataSet<? extends Entry> set) {
        List<Float> values = new ArrayList<>();
        // Reads every entry by index, so the list has exactly as many values as the set has
        // entries.
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }

    /** The data set of a chart with this legend label, or null. */
    static IDataSet<? extends Entry> set(Chart<?> chart, String label) {
        ChartData<?> data = chart.getData();
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                // The first set with a matching label wins, so any later set with the same label
                // is never returned.
                if (label.equals(data.getDataSetByIndex(i).getLabel())) {
                    return data.getDataSetByIndex(i);
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The number a screen shows as text with a unit of 万 or 亿 (or none), back in plain units; the
     * shown text is rounded, so the caller compares within half its last digit.
     */
    static double shown(String number, String unit) {
        // The + and % are stripped before parsing, so +12.5% reads as 12.5. The unit then scales
        // the value: 1.23 with 万 gives 12300.
        double value = Double.parseDouble(number.replace("%", "").replace("+", ""));
        return unit.contains("亿") ? value * 1e8 : unit.contains("万") ? value * 1e4 : value;
    }

    /** Half a unit of the last digit the text shows, times the unit. */
    static double half(String number, String unit) {
        int dot = number.indexOf('.');
        // step is one unit of the last shown digit. In 1.23 the dot is at index 1 and the length
        // is 4, so there are 2 decimals and the step is 0.01. Text without a dot gives a step of
        // 1, and in 12.5% the % is dropped before counting, which gives 0.1.
        double step = dot < 0 ? 1 : Math.pow(10, -(number.replace("%", "").length() - dot - 1));
        // Half the step is scaled by the unit, and 1e-9 is added so a value exactly half a digit
        // away still passes despite rounding error. For example, 1.23 with 万 gives 0.005 × 1e4 =
        // 50.
        return step / 2 * (unit.contains("亿") ? 1e8 : unit.contains("万") ? 1e4 : 1) + 1e-9;
    }

    /** Waits until the screen shows the expected value (replies come from other threads), then compares. */
    static <T> void await(T expected, Callable<T> actual) throws Exception {
        try {
            // On a timeout the values are compared once more, so the failure shows both sides. If
            // they have become equal in the meantime, the timeout error is thrown anyway.
            AppRun.waitFor(() -> expected.equals(actual.call()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.call());
            throw e;
        }
    }

    /** As await, for numbers that went through float arithmetic on either side. */
    static void awaitClose(List<Float> expected, Callable<List<Float>> actual) throws Exception {
        // Same as await, except that each value may differ by a relative 1e-5. The final
        // assertClose reports both lists when they still differ.
        until(() -> close(expected, actual.call()));
        assertClose(expected, actual.call());
    }

    static void assertClose(List<Float> expected, List<Float> actual) {
        if (!close(expected, actual)) {
            // Reached only when the lists are not close, so this assert always fails and shows
            // both lists in its message.
            assertEquals(expected, actual);
        }
    }

    private static boolean close(List<Float> expected, List<Float> actual) {
        if (actual == null || actual.size() != expected.size()) {
            return false;
        }
        for (int i = 0; i < expected.size(); i++) {
            // The tolerance is relative above 1 and absolute below: expected 2000 allows 0.02,
            // while expected 0.5 allows 1e-5.
            if (Math.abs(expected.get(i) - actual.get(i)) > 1e-5 * Math.max(1, Math.abs(expected.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /** The bars of a year-on-year chart: an empty first slot, now, 环比, 上周同期 (days only), 同比. */
    static List<Float> rateBars(JsonObject rate) {
        List<Float> bars = new ArrayList<>();
        bars.add(0f);
        bars.add(rate.get("currentFlow").getAsFloat());
        bars.add(rate.getAsJsonObject("mom").get("momFlow").getAsFloat());
        // Without lastWeek in the reply, the list holds four bars instead of five.
        if (rate.has("lastWeek")) {
            bars.add(rate.getAsJsonObject("lastWeek").get("lastWeekFlow").getAsFloat());
        }
        bars.add(rate.getAsJsonObject("yoy").get("yoyFlow").getAsFloat());
        return bars;
    }

    /** Waits until the condition holds or the wait times out; the caller's asserts then tell what differs. */
    static void until(Callable<Boolean> condition) throws Exception {
        try {
            AppRun.waitFor(condition);
        } catch (AssertionError e) {
            // the asserts that follow say what the screen shows instead
        }
    }

    /** Asserts that a shown number (with its unit text) is the expected one, within its rounding. */
    static void assertShown(String what, double expected, String number, String unit) {
        // The delta is half the last shown digit, so 1.23 with 万 accepts any expected value from
        // 12250 to 12350.
        assertEquals(what + " shown as " + number + " " + unit, expected, shown(number, unit), half(number, unit));
    }

    // ---- pickers ----

    /** The dialog shown last: a date picker. */
    static Dialog picker() {
        // Takes the latest dialog Robolectric recorded. If that dialog has been dismissed since,
        // the call fails with no picker shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no picker shown");
        }
        return dialog;
    }

    /** Turns a wheel by a number of items with a finger, as a user does (its listeners hear the scroll end). */
    static void turn(WheelView wheel, int items) {
        // One item is taken as 40 dp high and converted to pixels with the screen density: a
        // density of 1.5 gives 60 px per item.
        int step = (int) (40 * wheel.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        float x = 10;
        float y = 200;
        // Down, move and up at the same x, with the finger rising by items times step pixels. The
        // timestamps are a second apart each, and a negative items moves the finger down instead.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - items * step, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - items * step, 0));
        // Idling lets the wheel finish its scroll, so its listeners have heard the scroll end
        // before the caller reads the choice.
        AppRun.idle();
    }

    /** Saves what a dialog shows to target/screens/NAME.png, as AppRun.screenshot does for a screen. */
    static void screenshot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // Measured at exactly 480 px wide and at most 800 px high, then laid out at the measured
        // height, so the bitmap fits the content.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        // Math.max keeps the height at 1 or more, because Bitmap.createBitmap rejects a height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use, so the file can be opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static WheelView wheel(Dialog dialog, int id) {
        return (WheelView) dialog.findViewById(id);
    }

    static void confirm(Dialog dialog) {
        // Idles after the click, so the page has applied the confirmed choice when this returns.
        dialog.findViewById(R.id.date_picker_confirm).performClick();
        AppRun.idle();
    }

    /**
     * The voice screens start their outer ring 750 ms after listening began, spinning for ever
     * (here the text is heard at once, so it starts after the inner ring stopped); a looper that
     * runs its frames at once would then never go idle. Lets that moment pass and stops the rings.
     */
    static void stopRings(Activity voice) {
        // frames run only as the clock moves meanwhile, so the endless ring cannot hold the looper
        ShadowChoreographer.setPaused(true);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Clearing both rings' animations ends the endless spin, so later idle calls can
            // return.
            voice.findViewById(R.id.circle_inner).clearAnimation();
            voice.findViewById(R.id.circle_outer).clearAnimation();
        } finally {
            // Restored in finally, so a failure above cannot leave frames paused for later tests.
            ShadowChoreographer.setPaused(false);
        }
        // the frame asked for while paused would else wait for a clock that no longer moves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the row of a list whose texts hold the given text (the row the user sees). */
    static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            // Each row is built fresh from the adapter without a recycled view, so rows outside
            // the visible area are found too. Texts are matched as substrings.
            View row = adapter.getView(pos, null, list);
            if (texts(row).contains(text)) {
                // Passes the built row, its position and the adapter's id, as a tap on that row
                // would.
                list.performItemClick(row, pos, adapter.getItemId(pos));
                AppRun.idle();
                return;
            }
        }
        // The message lists every row's texts, so a failure shows what the list held.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            rows.add(texts(adapter.getView(pos, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) {
            // Collects every TextView's text in view-tree order, each followed by a space. Other
            // views add nothing.
            s.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                s.append(texts(group.getChildAt(i)));
            }
        }
        return s.toString();
    }

    static ListView list(Activity activity, int pullToRefreshListId) {
        // The pull-to-refresh widget wraps a ListView. The adapter and item clicks go through that
        // inner list.
        return ((PullToRefreshListView) activity.findViewById(pullToRefreshListId)).getRefreshableView();
    }

    /** Clicks a province (group) of the area tree, or a city in it when city is not null. */
    static void clickArea(ExpandableListView tree, String province, String city) {
        for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
            // Group views are built fresh from the adapter, like list rows, and matched as
            // substrings.
            View groupView = tree.getExpandableListAdapter().getGroupView(g, false, null, tree);
            if (!texts(groupView).contains(province)) {
                continue;
            }
            if (city == null) {
                // performItemClick needs the flat list position, which also counts any expanded
                // children above this group, so the packed group position is converted first.
                int flat = tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                tree.performItemClick(groupView, flat, g);
                AppRun.idle();
                return;
            }
            // The group is expanded first, so its children have flat positions in the list when
            // one is clicked.
            tree.expandGroup(g);
            for (int c = 0; c < tree.getExpandableListAdapter().getChildrenCount(g); c++) {
                View childView = tree.getExpandableListAdapter().getChildView(g, c, false, null, tree);
                if (texts(childView).contains(city)) {
                    int flat = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    tree.performItemClick(childView, flat, c);
                    AppRun.idle();
                    return;
                }
            }
        }
        // Reached when no province matches, or when a matching province has no such city.
        throw new AssertionError("no area " + province + "/" + city);
    }

    /**
     * Picks through a chart picker started for a result: builds it, lets the test act on it, and
     * hands its result back to the page that started it, as the system does.
     */
    static <T extends Activity> T follow(Activity caller, Class<T> type) {
        // peek leaves the started request in place, so AppRun.follow can still build the picker
        // from it.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        T picker = AppRun.follow(type);
        // The caller and its request are kept until deliver, so the result can be sent back
        // matched to that request.
        pending.put(picker, new Object[]{caller, request});
        return picker;
    }

    /** Hands a finished picker's result to its caller. */
    static void deliver(Activity picker) {
        // The entry is removed before the check, so each picker is delivered at most once.
        Object[] p = pending.remove(picker);
        if (!picker.isFinishing()) {
            throw new AssertionError(picker.getClass().getSimpleName() + " did not finish");
        }
        Activity caller = (Activity) p[0];
        // Robolectric matches the request intent to its request code and calls the caller's
        // onActivityResult with the picker's result code and data.
        shadowOf(caller).receiveResult((Intent) p[1], shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        AppRun.idle();
    }

    /**
     * Keyed by the picker activity itself, which Activity compares by identity. Entries leave the
     * map only in deliver.
     */
    private static final java.util.Map<Activity, Object[]> pending = new java.util.HashMap<>();
}
