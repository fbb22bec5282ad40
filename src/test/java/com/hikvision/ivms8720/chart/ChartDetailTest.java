/*
 * Logs in through ChartRun, opens each chart detail page from the chart tab, and checks its chart
 * and total against the reply the server gives for the same endpoint, region id, period type and
 * day. Before any pick, the region id is "-1"; a picked store or area is sent as ids such as
 * "R_101" or "CU_11". Pickers change the period and the region as a user would, and the checks run
 * again. The table page that all_data starts is built with AppRun.follow and compared with that
 * same reply. The private helpers fetch the reply with server(...), then wait through ChartRun
 * until the page shows it, because replies arrive asynchronously.
 */
package com.hikvision.ivms8720.chart;

import static com.hikvision.ivms8720.chart.ChartRun.DAY;
import static com.hikvision.ivms8720.chart.ChartRun.MONTH;
import static com.hikvision.ivms8720.chart.ChartRun.WEEK;
import static com.hikvision.ivms8720.chart.ChartRun.YEAR;
import static com.hikvision.ivms8720.chart.ChartRun.assertShown;
import static com.hikvision.ivms8720.chart.ChartRun.column;
import static com.hikvision.ivms8720.chart.ChartRun.server;
import static com.hikvision.ivms8720.chart.ChartRun.text;
import static com.hikvision.ivms8720.chart.ChartRun.ys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.bagrate.BagRateChartActivity;
import com.hikvision.ivms8720.chart.composite.CompositeChartActivity;
import com.hikvision.ivms8720.chart.money.MoneyChartActivity;
import com.hikvision.ivms8720.chart.number.TradeNumberChartActivity;
import com.hikvision.ivms8720.chart.person.FlowChartActivity;
import com.hikvision.ivms8720.chart.person.PersonChartActivity;
import com.hikvision.ivms8720.chart.person.TopShowAllDataActivity;
import com.hikvision.ivms8720.chart.potential.PotentialChartActivity;
import com.hikvision.ivms8720.chart.rate.RateChartActivity;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * J1-J8: each detail page, opened from the chart tab, shows what the server computes for its
 * period and region; another period or region shows that one's figures, and so does its table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDetailTest {

    /**
     * Computed once when the class loads, so every test compares against the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Used as the picked day for the DAY, MONTH and YEAR types after Pickers.lastYear.
     */
    private static final LocalDate YEAR_AGO = TODAY.minusYears(1);
    /** A week picked after turning the year back lies at the start of that year. */
    private static final LocalDate FIRST_WEEK = LocalDate.of(TODAY.getYear() - 1, 1, 1);

    @After
    public void forgetSpeech() {
        // A system property is JVM-wide, so one test's value would otherwise reach the next test.
        System.clearProperty("iflytek.text");
    }

    @After
    public void leaveBuildingMode() {
        // Undoes the 8721 that the building test sets; Config is a singleton and its settings
        // outlive a test.
        Config.getIns().setIsComplexBuilding(8720);
    }

    @Test
    public void todaysFlowShowsInOutAndRetentionForTheDayAndWeekPickedAndTheStore() throws Exception {
        MainActivity main = ChartRun.login();
        FlowChartActivity page = ChartRun.open(main, R.id.frame_today_flow, FlowChartActivity.class);
        // Before any pick, the page asks for DAY, TODAY and region "-1".
        assertFlow(page, "-1", DAY, TODAY);
        AppRun.screenshot(page, "chart_today_flow");

        Pickers.lastYear(page, R.id.rb_day);
        // The label has no zero padding: the year, month and day appear as plain numbers followed
        // by 年, 月 and 日.
        assertEquals(YEAR_AGO.getYear() + "年" + YEAR_AGO.getMonthValue() + "月" + YEAR_AGO.getDayOfMonth() + "日",
                text(page, R.id.tv_selected_time));
        assertFlow(page, "-1", DAY, YEAR_AGO);
        Pickers.lastYear(page, R.id.rb_week);
        // After switching to week and turning the year back, the request carries FIRST_WEEK, not
        // YEAR_AGO.
        assertFlow(page, "-1", WEEK, FIRST_WEEK);

        Pickers.store(page, "西湖店");
        assertEquals("西湖店", text(page, R.id.tv_store_name));
        // Picking the store changes only the region, to R_101; WEEK and FIRST_WEEK stay.
        assertFlow(page, "R_101", WEEK, FIRST_WEEK);

        AppRun.click(page, R.id.all_data);
        TopShowAllDataActivity table = AppRun.follow(TopShowAllDataActivity.class);
        JsonObject p = server("getFlowChart", "R_101", WEEK, FIRST_WEEK);
        // Seven days of the week with three values each (in, out, retention), in the order the
        // loop below builds them.
        assertEquals(7 * 3, Tables.values(table).size());
        List<Double> expected = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("Flow")) {
            expected.add(e.getAsJsonObject().get("NumberIn").getAsDouble());
            expected.add(e.getAsJsonObject().get("NumberOut").getAsDouble());
            expected.add(e.getAsJsonObject().get("NumberRetention").getAsDouble());
        }
        assertEquals(expected, Tables.values(table));
    }

    @Test
    public void flowTrendShowsTheMonthPickedAndTheAreaAndItsTable() throws Exception {
        MainActivity main = ChartRun.login();
        PersonChartActivity page = ChartRun.open(main, R.id.frame_flow, PersonChartActivity.class);
        // A divisor of 1 compares the server's NumberIn points and TotalFlow unchanged.
        assertLine(page, "getFlowChart", "Flow", "NumberIn", "TotalFlow", 1, "-1", DAY, TODAY);
        AppRun.screenshot(page, "chart_flow_trend");

        Pickers.lastYear(page, R.id.rb_month);
        assertLine(page, "getFlowChart", "Flow", "NumberIn", "TotalFlow", 1, "-1", MONTH, YEAR_AGO);
        JsonObject before = server("getFlowChart", "-1", MONTH, YEAR_AGO);

        Pickers.area(page, "浙江省", "杭州市");
        assertEquals("杭州市", text(page, R.id.tv_area_name));
        JsonObject area = assertLine(page, "getFlowChart", "Flow", "NumberIn", "TotalFlow", 1, "CU_11", MONTH, YEAR_AGO);
        // Comparing the whole replies as strings shows that the area pick changed the figures, not
        // only the id sent.
        assertNotEquals(before.toString(), area.toString());

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.person.ShowAllDataActivity.class);
        Tables.assertValues(column(area, "Flow", "NumberIn", 1), table);
    }

    @Test
    public void flowTrendOfABuildingPickedShowsThatBuildingsFigures() throws Exception {
        MainActivity main = ChartRun.login();
        // as after logging in to a complex-building platform (the stand-in's platform is a chain's)
        Config.getIns().setIsComplexBuilding(8721);
        // The mode set above must be in place before the page opens.
        PersonChartActivity page = ChartRun.open(main, R.id.frame_flow, PersonChartActivity.class);
        assertLine(page, "getFlowChart", "Flow", "NumberIn", "TotalFlow", 1, "-1", DAY, TODAY);

        Pickers.store(page, "西湖店");
        // Waits until every queued request is answered, so lastRequest reflects the store pick.
        AppRun.quiet();
        assertEquals("西湖店", text(page, R.id.tv_store_name));
        // In building mode the same store goes out as CU_101, whereas the chain tests send R_101.
        assertEquals("CU_101", AppRun.server().lastRequest("getFlowChart").params.get("resourceID"));
        assertLine(page, "getFlowChart", "Flow", "NumberIn", "TotalFlow", 1, "CU_101", DAY, TODAY);
    }

    @Test
    public void salesShowTheYearPickedAndTheStoreAndItsTable() throws Exception {
        MainActivity main = ChartRun.login();
        MoneyChartActivity page = ChartRun.open(main, R.id.frame_money, MoneyChartActivity.class);
        // With a divisor of 100, both the TradingVolume points and TotalTrade are divided by 100
        // before comparing them with the page.
        assertLine(page, "getTradeChart", "Trade", "TradingVolume", "TotalTrade", 100, "-1", DAY, TODAY);
        AppRun.screenshot(page, "chart_money");

        Pickers.lastYear(page, R.id.rb_year);
        assertEquals(YEAR_AGO.getYear() + "年", text(page, R.id.tv_selected_time));
        assertLine(page, "getTradeChart", "Trade", "TradingVolume", "TotalTrade", 100, "-1", YEAR, YEAR_AGO);

        Pickers.store(page, "西湖店");
        JsonObject store = assertLine(page, "getTradeChart", "Trade", "TradingVolume", "TotalTrade", 100, "R_101", YEAR, YEAR_AGO);

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.money.ShowAllDataActivity.class);
        Tables.assertValues(column(store, "Trade", "TradingVolume", 100), table);
    }

    @Test
    public void tradeCountShowsTheWeekPickedAndTheStoreHeardAndItsTable() throws Exception {
        MainActivity main = ChartRun.login();
        TradeNumberChartActivity page = ChartRun.open(main, R.id.frame_quatity, TradeNumberChartActivity.class);
        assertLine(page, "getTradeNumberChart", "TradeNumber", "TradingNumber", "TotalTradeNumber", 1, "-1", DAY, TODAY);

        Pickers.lastYear(page, R.id.rb_week);
        assertLine(page, "getTradeNumberChart", "TradeNumber", "TradingNumber", "TotalTradeNumber", 1, "-1", WEEK, FIRST_WEEK);

        // "天一" is what the voice picker hears; the page then names the store "天一店", sent as R_103.
        Pickers.storeByVoice(page, "天一", "天一店");
        assertEquals("天一店", text(page, R.id.tv_store_name));
        JsonObject store = assertLine(page, "getTradeNumberChart", "TradeNumber", "TradingNumber", "TotalTradeNumber", 1,
                "R_103", WEEK, FIRST_WEEK);
        AppRun.screenshot(page, "chart_trade_count");

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.number.ShowAllDataActivity.class);
        Tables.assertValues(column(store, "TradeNumber", "TradingNumber", 1), table);
    }

    @Test
    public void bagRateShowsTheDayPickedAndTheStoreTypedAndItsTable() throws Exception {
        MainActivity main = ChartRun.login();
        BagRateChartActivity page = ChartRun.open(main, R.id.frame_bag, BagRateChartActivity.class);
        assertLine(page, "getBagRateChart", "Bag", "BagRate", "TotalBagRate", 1, "-1", DAY, TODAY);

        Pickers.lastYear(page, R.id.rb_day);
        assertLine(page, "getBagRateChart", "Bag", "BagRate", "TotalBagRate", 1, "-1", DAY, YEAR_AGO);

        // Typing "滨江" leads to the store "滨江店", sent as R_102.
        Pickers.storeTyped(page, "滨江", "滨江店");
        JsonObject store = assertLine(page, "getBagRateChart", "Bag", "BagRate", "TotalBagRate", 1, "R_102", DAY, YEAR_AGO);
        AppRun.screenshot(page, "chart_bag_rate");

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.bagrate.ShowAllDataActivity.class);
        Tables.assertValues(column(store, "Bag", "BagRate", 1), table);
    }

    @Test
    public void compositeShowsTheMonthPickedAndTheProvinceAndItsTable() throws Exception {
        MainActivity main = ChartRun.login();
        CompositeChartActivity page = ChartRun.open(main, R.id.frame_second_chart, CompositeChartActivity.class);
        assertComposite(page, "-1", DAY, TODAY);
        AppRun.screenshot(page, "chart_composite");

        Pickers.lastYear(page, R.id.rb_month);
        assertComposite(page, "-1", MONTH, YEAR_AGO);

        // Choosing "全市" under "上海市" asks for the whole city, region CU_2.
        Pickers.area(page, "上海市", "全市");
        assertComposite(page, "CU_2", MONTH, YEAR_AGO);

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.composite.ShowAllDataActivity.class);
        JsonObject p = server("getComplexChart", "CU_2", MONTH, YEAR_AGO).getAsJsonObject("Complex");
        // Index of the month's last day; for example, a Flow of 31 entries gives 30, which
        // Tables.after uses after the "客流量 " label.
        int lastDay = p.getAsJsonArray("Flow").size() - 1;
        JsonObject last = p.getAsJsonArray("Flow").get(lastDay).getAsJsonObject();
        assertShown("last day's flow", last.get("NumberIn").getAsDouble(),
                Tables.after(Tables.texts(table), "客流量 ", lastDay), Tables.unit(table, "客流量"));
    }

    @Test
    public void potentialCustomersShowTheWeekPickedAndTheStoreAndTheirTable() throws Exception {
        MainActivity main = ChartRun.login();
        PotentialChartActivity page = ChartRun.open(main, R.id.frame_potential, PotentialChartActivity.class);
        assertPotential(page, "-1", DAY, TODAY);
        AppRun.screenshot(page, "chart_potential");

        Pickers.lastYear(page, R.id.rb_week);
        assertPotential(page, "-1", WEEK, FIRST_WEEK);

        Pickers.store(page, "南京路店");
        JsonObject p = assertPotential(page, "R_201", WEEK, FIRST_WEEK);

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.potential.ShowAllDataActivity.class);
        // men's ages first, then women's: 青年 (youth) is the 5th of 9
        assertShown("young men", p.getAsJsonObject("age").getAsJsonObject("youth").get("male").getAsDouble(),
                Tables.after(Tables.texts(table), "| 青年 ", 0), Tables.unit(table, ""));
        // Index 1 after the same label picks the women's figure, where index 0 picked the men's.
        assertShown("young women", p.getAsJsonObject("age").getAsJsonObject("youth").get("female").getAsDouble(),
                Tables.after(Tables.texts(table), "| 青年 ", 1), Tables.unit(table, ""));
    }

    @Test
    public void yearOnYearShowsTheYearPickedAndTheCityTypedAndItsTable() throws Exception {
        MainActivity main = ChartRun.login();
        RateChartActivity page = ChartRun.open(main, R.id.rateFrameLayout, RateChartActivity.class);
        assertRate(page, "-1", DAY, TODAY);
        AppRun.screenshot(page, "chart_rate");

        Pickers.lastYear(page, R.id.rb_year);
        assertRate(page, "-1", YEAR, YEAR_AGO);

        // Typing "宁波" leads to the city "宁波市", sent as CU_12.
        Pickers.areaTyped(page, "宁波", "宁波市");
        JsonObject p = assertRate(page, "CU_12", YEAR, YEAR_AGO);

        AppRun.click(page, R.id.all_data);
        Activity table = AppRun.follow(com.hikvision.ivms8720.chart.rate.ShowAllDataActivity.class);
        // The server's yoyFlow must appear after the "同比 | 客流量 " text, with the unit found for
        // 客流量.
        assertShown("同比", p.getAsJsonObject("yoy").get("yoyFlow").getAsDouble(),
                Tables.after(Tables.texts(table), "同比 | 客流量 ", 0), Tables.unit(table, "客流量"));
    }

    // ---- what each page shows ----

    private static void assertFlow(FlowChartActivity page, String rid, int type, LocalDate day) throws Exception {
        JsonObject p = server("getFlowChart", rid, type, day);
        CombinedChart chart = (CombinedChart) page.findViewById(R.id.flow_chart);
        // Waits until the "进客流" set equals the server's NumberIn column. The out and retention
        // sets are then checked without waiting, since they are read from the same chart once the
        // first has matched.
        ChartRun.await(column(p, "Flow", "NumberIn", 1), () -> set(chart, "进客流"));
        assertEquals(column(p, "Flow", "NumberOut", 1), set(chart, "出客流"));
        assertEquals(column(p, "Flow", "NumberRetention", 1), set(chart, "滞留量"));
        // The total is checked together with the unit text beside it.
        assertShown("total", p.get("TotalFlow").getAsDouble(), text(page, R.id.total_data), text(page, R.id.unit_data));
    }

    private static List<Float> set(Chart<?> chart, String label) {
        // Gives null while the chart has no set with this label, instead of passing null to ys.
        return ChartRun.set(chart, label) == null ? null : ys(ChartRun.set(chart, label));
    }

    /** A line page: the current period's points (data set 0) and the total with its unit. */
    private static JsonObject assertLine(Activity page, String endpoint, String list, String field, String total,
                                         double divisor, String rid, int type, LocalDate day) throws Exception {
        JsonObject p = server(endpoint, rid, type, day);
        // Every line page uses the same flow_chart id, so one helper serves them all.
        Chart<?> chart = (Chart<?>) page.findViewById(R.id.flow_chart);
        // Data set 0 holds the current period; the expected column is divided by divisor, for
        // example 100 for sales.
        ChartRun.awaitClose(column(p, list, field, divisor), () -> ys(chart, 0));
        // The total is divided by the same divisor as the points.
        assertShown("total", p.get(total).getAsDouble() / divisor, text(page, R.id.total_data), text(page, R.id.unit_data));
        return p;
    }

    /** The composite page hands its series on to its table: they are the server's. */
    private static void assertComposite(CompositeChartActivity page, String rid, int type, LocalDate day) throws Exception {
        // All four series come from the single Complex object in the getComplexChart reply.
        JsonObject p = server("getComplexChart", rid, type, day).getAsJsonObject("Complex");
        List<Float> flow = column(p, "Flow", "NumberIn", 1);
        // Each attempt clicks all_data and reads person_list from the started intent. nextStarted
        // consumes that intent, and the result is null while no activity has started.
        ChartRun.await(flow, () -> {
            page.findViewById(R.id.all_data).performClick();
            Intent intent = AppRun.nextStarted();
            return intent == null ? null : (List<Float>) intent.getSerializableExtra("person_list");
        });
        // Once the flow list matches, one more click gives a fresh intent whose other lists are
        // checked.
        page.findViewById(R.id.all_data).performClick();
        Intent intent = AppRun.nextStarted();
        // Trade volume goes on divided by 100, the same scale as on the sales page.
        ChartRun.assertClose(column(p, "Trade", "TradingVolume", 100), (List<Float>) intent.getSerializableExtra("money_list"));
        ChartRun.assertClose(column(p, "TradeNumber", "TradingNumber", 1), (List<Float>) intent.getSerializableExtra("number_list"));
        // the bag rate goes on as a fraction (the table shows it as a percentage again)
        ChartRun.assertClose(column(p, "Bag", "BagRate", 100), (List<Float>) intent.getSerializableExtra("bag_rate_list"));
        // the chart draws each series against its own highest point
        float max = 0;
        // max starts at 0; for example, flow [50, 200, 100] gives max 200 and bars [0.25, 1.0,
        // 0.5]. If every value is 0, each bar is 0/0, which is NaN.
        for (float f : flow) {
            max = Math.max(max, f);
        }
        List<Float> bars = new ArrayList<>();
        for (float f : flow) {
            bars.add(f / max);
        }
        ChartRun.assertClose(bars, ys(ChartRun.set((CombinedChart) page.findViewById(R.id.flow_chart), "客流量")));
    }

    private static JsonObject assertPotential(PotentialChartActivity page, String rid, int type, LocalDate day) throws Exception {
        JsonObject p = server("getProspectInfo", rid, type, day);
        List<Float> stacks = new ArrayList<>();
        // Nine age keys in chart order; each adds male then female, 18 values in all.
        for (String age : new String[]{"infant", "child", "youngster", "adolescent", "youth", "prime", "midlife",
                "quinquagen", "old"}) {
            JsonObject sex = p.getAsJsonObject("age").getAsJsonObject(age);
            stacks.add(sex.get("male").getAsFloat());
            stacks.add(sex.get("female").getAsFloat());
        }
        BarChart ages = (BarChart) page.findViewById(R.id.fourth_chart);
        ChartRun.await(stacks, () -> stacked(ages));
        double male = p.getAsJsonObject("sex").get("male").getAsDouble();
        double female = p.getAsJsonObject("sex").get("female").getAsDouble();
        // Percentages come from the sex totals, for example male 30 and female 70 give 30 and 70,
        // shown with no unit.
        assertShown("men %", male * 100 / (male + female), text(page, R.id.man_percent), "");
        assertShown("women %", female * 100 / (male + female), text(page, R.id.woman_percent), "");
        return p;
    }

    /** The stacked age bars, men then women of each. */
    private static List<Float> stacked(BarChart chart) {
        if (chart.getData() == null) {
            return null;
        }
        List<Float> values = new ArrayList<>();
        // Reads only data set 0 and appends each entry's stacked y values in order, matching the
        // male-then-female list above.
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            BarEntry e = chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            for (float v : e.getYVals()) {
                values.add(v);
            }
        }
        return values;
    }

    private static JsonObject assertRate(RateChartActivity page, String rid, int type, LocalDate day) throws Exception {
        JsonObject p = server("getFlowYoyMomInfo", rid, type, day);
        BarChart bars = (BarChart) page.findViewById(R.id.fourth_chart);
        // ChartRun.rateBars derives the expected bars from the reply, and they are compared with
        // data set 0 of fourth_chart.
        ChartRun.await(ChartRun.rateBars(p), () -> ys(bars, 0));
        return p;
    }
}
