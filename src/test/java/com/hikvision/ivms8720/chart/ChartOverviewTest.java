/*
 * Drives the chart tab of the main screen after login and checks that what it shows matches what
 * the server answers for the same region, period and day, fetched separately through
 * ChartRun.server. Each test logs in, takes the tab's view and calls assertOverview, which waits
 * for the four overview cards and then compares them. Each test then follows one path: switching
 * day to week, a user with no stores, picking a store through the area tree, or picking one by
 * voice. The store pickers come back through backToMain, and forgetSpeech clears the speech
 * property after every test.
 */
package com.hikvision.ivms8720.chart;

import static com.hikvision.ivms8720.chart.ChartRun.DAY;
import static com.hikvision.ivms8720.chart.ChartRun.WEEK;
import static com.hikvision.ivms8720.chart.ChartRun.assertShown;
import static com.hikvision.ivms8720.chart.ChartRun.column;
import static com.hikvision.ivms8720.chart.ChartRun.server;
import static com.hikvision.ivms8720.chart.ChartRun.text;
import static com.hikvision.ivms8720.chart.ChartRun.until;
import static com.hikvision.ivms8720.chart.ChartRun.ys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.selectstore.NewAreaListActivity;
import com.hikvision.ivms8720.selectstore.SoundSearchActivity;
import com.hikvision.ivms8720.selectstore.StoreListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** J0: the chart tab shows the server's figures for the chosen period and store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartOverviewTest {

    /**
     * Runs after every test so the speech text set by the voice test cannot reach a later test in
     * the same JVM.
     */
    @After
    public void forgetSpeech() {
        System.clearProperty("iflytek.text");
    }

    @Test
    public void overviewShowsTheServersFiguresForTheDayAndTheWeek() throws Exception {
        MainActivity main = ChartRun.login();
        View tab = ChartRun.overview(main);
        // Read once, so every server request in this test asks for the same day.
        LocalDate today = LocalDate.now();

        // The cards are checked first, so the day's data has loaded before the total and the
        // charts below are read.
        assertOverview(tab, "-1", DAY, today);
        JsonObject flow = server("getFlowChart", "-1", DAY, today);
        // getAsInt turns the total into an integer before it is compared with the text, so the
        // screen must show it without decimals.
        assertEquals(String.valueOf(flow.get("TotalFlow").getAsInt()), text(tab, R.id.tx_today_amount));
        // the top chart keeps every third hour
        List<Float> in = column(flow, "Flow", "NumberIn", 1);
        // Keeps indices 0, 3, 6 and so on: 24 hourly entries give 8 values, for hours 0, 3, …, 21.
        List<Float> everyThird = new ArrayList<>();
        for (int h = 0; h < in.size(); h += 3) {
            everyThird.add(in.get(h));
        }
        // The series is looked up by its legend label, so the check does not depend on the order
        // of the chart's data sets.
        assertEquals(everyThird, ys(ChartRun.set((CombinedChart) tab.findViewById(R.id.top_chart), "进客流")));
        // year-on-year and month-on-month: current, 环比, 上周同期, 同比
        JsonObject rate = server("getFlowYoyMomInfo", "-1", DAY, today);
        // The rate chart is filled from its own reply, so this waits for its first data set. If
        // the set never appears, until returns quietly and the next assert reports null.
        until(() -> ys((BarChart) tab.findViewById(R.id.rateBarchart), 0) != null);
        // For a day reply with lastWeek, rateBars gives five bars: the empty slot, current, 环比,
        // 上周同期 and 同比.
        assertEquals(ChartRun.rateBars(rate), ys((BarChart) tab.findViewById(R.id.rateBarchart), 0));
        AppRun.screenshot(main, "chart_overview_day");

        // After the week button, assertOverview waits for the flow card to match the week figures
        // before it checks the rest.
        tab.findViewById(R.id.date_week).performClick();
        assertOverview(tab, "-1", WEEK, today);
        AppRun.screenshot(main, "chart_overview_week");
    }

    @Test
    public void withoutStoresTheCompositeChartDrawsZeroBars() throws Exception {
        // This user has no stores, so the composite chart is expected to show one zero bar for
        // each entry the server lists for the day.
        MainActivity main = AppRun.loginAs("nostore", "Abc12345");
        CombinedChart chart = (CombinedChart) ChartRun.overview(main).findViewById(R.id.second_chart);
        // Waits for the data set by its label first, so the comparison below does not read an
        // empty chart.
        until(() -> ChartRun.set(chart, "客流量") != null);
        List<Float> zeros = new ArrayList<>();
        // The number of zeros comes from the length of Complex.Flow in the server's reply, so the
        // bar count must match it even though every value is 0.
        for (int i = 0; i < column(server("getComplexChart", "-1", DAY, LocalDate.now()).getAsJsonObject("Complex"),
                "Flow", "NumberIn", 1).size(); i++) {
            zeros.add(0f);
        }
        assertEquals(zeros, ys(ChartRun.set(chart, "客流量")));
    }

    @Test
    public void pickingAStoreInTheTreeShowsItsFigures() throws Exception {
        MainActivity main = ChartRun.login();
        View tab = ChartRun.overview(main);
        LocalDate today = LocalDate.now();
        assertOverview(tab, "-1", DAY, today);

        // The title opens the area tree. AppRun.follow builds the activity that this click
        // started.
        tab.findViewById(R.id.title_container).performClick();
        NewAreaListActivity areas = AppRun.follow(NewAreaListActivity.class);
        ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        // Waits until the tree lists more than one group, that is, until the area list has loaded.
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        // Clicking a city rather than a province leads on to that city's store list.
        ChartRun.clickArea(tree, "浙江", "杭州市");
        StoreListActivity stores = AppRun.follow(StoreListActivity.class);
        AppRun.waitFor(() -> ChartRun.rows(ChartRun.list(stores, R.id.list_view)).toString().contains("滨江店"));
        AppRun.screenshot(stores, "chart_overview_stores");
        ChartRun.clickRow(ChartRun.list(stores, R.id.list_view), "滨江店");
        // Picking a store starts MainActivity again, so the intent is handed to the existing
        // activity by hand.
        backToMain(main);

        assertEquals("滨江店", text(tab, R.id.title_title));
        // After the pick, the cards must match the server's answer for R_102 rather than for the
        // whole region (-1).
        assertOverview(tab, "R_102", DAY, today);
        // Makes sure the check above means something: if both regions answered the same, the
        // previous assert would pass without any reload.
        assertNotEquals(server("getOverviewInfo", "-1", DAY, today).toString(),
                server("getOverviewInfo", "R_102", DAY, today).toString());
    }

    @Test
    public void pickingAStoreByVoiceShowsItsFigures() throws Exception {
        MainActivity main = ChartRun.login();
        View tab = ChartRun.overview(main);
        LocalDate today = LocalDate.now();
        assertOverview(tab, "-1", DAY, today);

        tab.findViewById(R.id.title_container).performClick();
        NewAreaListActivity areas = AppRun.follow(NewAreaListActivity.class);
        AppRun.click(areas, R.id.iv_search);
        SoundSearchActivity voice = AppRun.follow(SoundSearchActivity.class);
        // Set before the microphone is tapped, so the text is present when listening starts.
        System.setProperty("iflytek.text", "南京路");
        AppRun.click(voice, R.id.microphone_btn);
        AppRun.waitFor(() -> ChartRun.rows(ChartRun.list(voice, R.id.list_result)).toString().contains("南京路店"));
        // The spinning rings would keep the looper from going idle, so they are stopped before the
        // row click, which waits for idle.
        ChartRun.stopRings(voice);
        ChartRun.clickRow(ChartRun.list(voice, R.id.list_result), "南京路店");
        backToMain(main);

        assertEquals("南京路店", text(tab, R.id.title_title));
        // The voice pick must load the same figures as a tree pick, here for R_201.
        assertOverview(tab, "R_201", DAY, today);
    }

    /** The picker opened the main screen again; as a single-task activity it gets the intent. */
    private static void backToMain(MainActivity main) {
        // The next started intent must name MainActivity, so a picker that opened some other page
        // fails here.
        Intent intent = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Delivered to the activity the test already holds, so the tab view kept in the test is
        // the one that gets updated.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        AppRun.idle();
    }

    /** The four overview cards show the server's totals and rates for the region and period. */
    private static void assertOverview(View tab, String rid, int type, LocalDate day) throws Exception {
        // One reply feeds all six checks, so they all compare against the same answer.
        JsonObject p = server("getOverviewInfo", rid, type, day);
        double flow = p.getAsJsonObject("Flow").get("TotalFlow").getAsDouble();
        // Waits only for the flow card to come within half a unit of its last shown digit. The
        // other cards are then read without a wait of their own.
        until(() -> Math.abs(ChartRun.shown(text(tab, R.id.flow_num), text(tab, R.id.flow_description)) - flow)
                <= ChartRun.half(text(tab, R.id.flow_num), text(tab, R.id.flow_description)));
        assertShown("flow", flow, text(tab, R.id.flow_num), text(tab, R.id.flow_description));
        // TotalTrade is divided by 100 before the comparison. For example, 123456 is expected as
        // 1234.56, which 0.12 with 万 matches, because 1200 lies within 50.
        assertShown("money", p.getAsJsonObject("Trade").get("TotalTrade").getAsDouble() / 100,
                text(tab, R.id.money_num), text(tab, R.id.money_description));
        assertShown("trades", p.getAsJsonObject("Number").get("TotalNumber").getAsDouble(),
                text(tab, R.id.quatity_num), text(tab, R.id.quatity_description));
        // Rates have no unit text, so the empty string makes shown and half use a factor of 1, and
        // shown strips a leading + and a trailing %.
        assertShown("bag rate", p.getAsJsonObject("Bag").get("TotalBagRate").getAsDouble(), text(tab, R.id.bag_num), "");
        assertShown("flow rate", p.getAsJsonObject("Flow").get("FlowRate").getAsDouble(), text(tab, R.id.flow_percent), "");
        assertShown("money rate", p.getAsJsonObject("Trade").get("TradeRate").getAsDouble(), text(tab, R.id.money_percent), "");
    }
}
