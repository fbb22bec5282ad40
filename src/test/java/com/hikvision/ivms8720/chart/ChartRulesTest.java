/*
 * Checks rules the chart screens keep beyond the plain figures. A user with no chart right gets
 * the visit tab instead, and a user with flow rights only sees zero trade figures and is refused
 * the money page. Cancelling a period picker keeps the old period and data, and choosing all
 * stores of an area or the whole country reloads the wider figures. Each test logs in as a user
 * with the rights it needs, opens a page through ChartRun.open, and compares the chart data with
 * ChartRun.server's answer for the same resource ID and day. It waits through ChartRun.await,
 * because replies reach the views from other threads.
 */
package com.hikvision.ivms8720.chart;

import static com.hikvision.ivms8720.chart.ChartRun.DAY;
import static com.hikvision.ivms8720.chart.ChartRun.column;
import static com.hikvision.ivms8720.chart.ChartRun.server;
import static com.hikvision.ivms8720.chart.ChartRun.text;
import static com.hikvision.ivms8720.chart.ChartRun.ys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.github.mikephil.charting.charts.Chart;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.person.FlowChartActivity;
import com.hikvision.ivms8720.chart.person.PersonChartActivity;
import com.hikvision.ivms8720.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The rules the chart jobs rest on: rights, cancelling a period, and widening the region again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {

    /**
     * Read once when the class loads, so every test and every server request use the same date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void withoutAnyChartRightTheChartTabIsHiddenAndTheVisitTabOpens() throws Exception {
        MainActivity main = AppRun.loginAs("nocharts", "Abc12345");
        // GONE rather than INVISIBLE, so the chart entry takes no space in the navigation bar.
        assertEquals(View.GONE, main.findViewById(R.id.lin_navi_chart).getVisibility());
        // A null lookup means the chart fragment was never added, not merely hidden.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ChartFragment"));
        Fragment visit = main.getSupportFragmentManager().findFragmentByTag("VisitFragment");
        // The visit fragment must be both added and visible, so the app opened it in place of the
        // chart tab.
        assertTrue(visit.isAdded() && !visit.isHidden());
    }

    @Test
    public void withFlowRightsOnlyTradeFiguresAreZeroAndTheirPagesRefused() throws Exception {
        MainActivity main = AppRun.loginAs("flowonly", "Abc12345");
        View tab = ChartRun.overview(main);
        // Waits until the flow card no longer reads 0, that is, until the reply has been shown.
        ChartRun.until(() -> !"0".equals(text(tab, R.id.flow_num)));
        assertEquals(String.valueOf(server("getOverviewInfo", "-1", DAY, TODAY).getAsJsonObject("Flow")
                .get("TotalFlow").getAsInt()), text(tab, R.id.flow_num));
        // Money still reads 0 once flow has arrived, and the frame_potential card is hidden for
        // this user.
        assertEquals("0", text(tab, R.id.money_num));
        assertEquals(View.GONE, tab.findViewById(R.id.frame_potential).getVisibility());

        tab.findViewById(R.id.frame_money).performClick();
        AppRun.idle();
        // The refusal is shown as a toast, and nextStarted returning null proves that no page was
        // started.
        assertEquals(main.getString(R.string.toast_no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());

        // The flow card still opens its page for this user, so the refusal is limited to trade.
        ChartRun.open(main, R.id.frame_flow, PersonChartActivity.class);
    }

    @Test
    public void cancellingThePeriodPickerKeepsThePeriodShown() throws Exception {
        MainActivity main = ChartRun.login();
        PersonChartActivity page = ChartRun.open(main, R.id.frame_flow, PersonChartActivity.class);
        Chart<?> chart = (Chart<?>) page.findViewById(R.id.flow_chart);
        // Waits until the chart holds today's NumberIn values before the period is touched.
        ChartRun.await(column(server("getFlowChart", "-1", DAY, TODAY), "Flow", "NumberIn", 1), () -> ys(chart, 0));

        // Choosing week opens a date picker, and picker() fails if no dialog is showing.
        AppRun.click(page, R.id.rb_week);
        Dialog picker = ChartRun.picker();
        picker.findViewById(R.id.date_picker_cancel).performClick();
        AppRun.idle();
        assertFalse(picker.isShowing());
        // After the cancel, the day button is checked again, the label still reads 今天 and the data
        // is still today's, so the cancel did not switch to week.
        assertTrue(((RadioButton) page.findViewById(R.id.rb_day)).isChecked());
        assertEquals("今天", text(page, R.id.tv_selected_time));
        assertEquals(column(server("getFlowChart", "-1", DAY, TODAY), "Flow", "NumberIn", 1), ys(chart, 0));
    }

    @Test
    public void aPickerCancelledOnTodaysFlowKeepsTheDayPickedForTheNextLoad() throws Exception {
        MainActivity main = ChartRun.login();
        FlowChartActivity page = ChartRun.open(main, R.id.frame_today_flow, FlowChartActivity.class);
        Chart<?> chart = (Chart<?>) page.findViewById(R.id.flow_chart);
        LocalDate yearAgo = TODAY.minusYears(1);
        // Moves the page to the day one year back. The chart must then show that day's figures.
        Pickers.lastYear(page, R.id.rb_day);
        // The lambda yields null until the labelled set exists, so await keeps polling instead of
        // failing on a NullPointerException.
        ChartRun.await(column(server("getFlowChart", "-1", DAY, yearAgo), "Flow", "NumberIn", 1),
                () -> ChartRun.set(chart, "进客流") == null ? null : ys(ChartRun.set(chart, "进客流")));

        AppRun.click(page, R.id.tv_selected_time);
        // The picker is opened from the date label and cancelled. The store pick that follows must
        // still load the day chosen before, not today.
        ChartRun.picker().findViewById(R.id.date_picker_cancel).performClick();
        AppRun.idle();
        Pickers.store(page, "西湖店");
        // The label has no zero padding: month 3, day 5 gives 3月5日, not 03月05日.
        assertEquals(yearAgo.getYear() + "年" + yearAgo.getMonthValue() + "月" + yearAgo.getDayOfMonth() + "日",
                text(page, R.id.tv_selected_time));
        // 西湖店 is asked for as R_101, for the same day one year back.
        ChartRun.await(column(server("getFlowChart", "R_101", DAY, yearAgo), "Flow", "NumberIn", 1),
                () -> ChartRun.set(chart, "进客流") == null ? null : ys(ChartRun.set(chart, "进客流")));
    }

    @Test
    public void allStoresOfAnAreaAndNationwideWidenTheFiguresAgain() throws Exception {
        MainActivity main = ChartRun.login();
        PersonChartActivity page = ChartRun.open(main, R.id.frame_flow, PersonChartActivity.class);
        Chart<?> chart = (Chart<?>) page.findViewById(R.id.flow_chart);

        // Each pick waits for the chart to match before the next one, so no pick lands while the
        // page is still refreshing.
        Pickers.area(page, "浙江省", "杭州市");
        ChartRun.await(column(server("getFlowChart", "CU_11", DAY, TODAY), "Flow", "NumberIn", 1), () -> ys(chart, 0));
        Pickers.store(page, "西湖店");
        ChartRun.await(column(server("getFlowChart", "R_101", DAY, TODAY), "Flow", "NumberIn", 1), () -> ys(chart, 0));

        // 全部门店 widens from the store back to the city, whose figures are asked for again with
        // CU_11.
        Pickers.store(page, "全部门店");
        assertEquals("全部门店", text(page, R.id.tv_store_name));
        ChartRun.await(column(server("getFlowChart", "CU_11", DAY, TODAY), "Flow", "NumberIn", 1), () -> ys(chart, 0));

        // A null city picks the country itself, whose figures are those of -1.
        Pickers.area(page, "全国", null);
        assertEquals("全国", text(page, R.id.tv_area_name));
        ChartRun.await(column(server("getFlowChart", "-1", DAY, TODAY), "Flow", "NumberIn", 1), () -> ys(chart, 0));
    }
}
