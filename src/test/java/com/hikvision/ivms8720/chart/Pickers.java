/*
 * Drives a chart page's period, area and store pickers by tapping, typing or speaking. Each store
 * or area method first calls a private opener. The opener taps the page's selector, follows the
 * screen it starts, waits until that screen's list has loaded and takes a screenshot. The method
 * then clicks a row by its shown text and passes the picker screen to ChartRun.deliver. On the
 * voice path, delivery goes in stack order, the voice screen and then the store list under it.
 * Typing that leaves an unexpected number of rows or provinces stops the test with an
 * AssertionError that shows what was left.
 */
package com.hikvision.ivms8720.chart;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.ExpandableListView;

import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.chart.selectarea.NewAreaListActivity;
import com.hikvision.ivms8720.chart.selectarea.SoundSearchActivity;
import com.hikvision.ivms8720.chart.selectarea.StoreListActivity;

import org.robolectric.util.ReflectionHelpers;

/** The period, area and store pickers of the chart detail pages, used as a user does. */
final class Pickers {

    private Pickers() {
    }

    /** Taps a period (day, week, month, year) and turns the picker's year wheel one year back. */
    static void lastYear(Activity page, int radioId) throws Exception {
        // Tapping the radio is what opens the picker dialog, which ChartRun.picker then takes up.
        AppRun.click(page, radioId);
        Dialog picker = ChartRun.picker();
        ChartRun.turn(ChartRun.wheel(picker, R.id.date_picker_wheel_year), -1);
        // The screenshot name joins the radio's resource entry name and the page class, so each
        // period of each page gets its own image. It is taken before confirm, so the capture shows
        // the open picker with the turned wheel.
        ChartRun.screenshot(picker, "chart_picker_" + page.getResources().getResourceEntryName(radioId)
                + "_" + page.getClass().getSimpleName());
        ChartRun.confirm(picker);
    }

    /** Picks a store in the store list. */
    static void store(Activity page, String name) throws Exception {
        StoreListActivity stores = openStores(page);
        // The row is matched by its shown text, so name must be the exact text ChartRun.clickRow
        // looks for among the list_view rows.
        ChartRun.clickRow(ChartRun.list(stores, R.id.list_view), name);
        ChartRun.deliver(stores);
    }

    /** Types part of a store's name in the store list, then picks it among the rows left. */
    static void storeTyped(Activity page, String typed, String name) throws Exception {
        StoreListActivity stores = openStores(page);
        AppRun.type(stores, R.id.et_search_info, typed);
        AppRun.idle();
        // Exactly two rows must remain after typing. With any other count, the error message
        // re-reads the list and shows the rows that are left.
        if (ChartRun.rows(ChartRun.list(stores, R.id.list_view)).size() != 2) {
            throw new AssertionError("typing " + typed + " leaves " + ChartRun.rows(ChartRun.list(stores, R.id.list_view)));
        }
        ChartRun.clickRow(ChartRun.list(stores, R.id.list_view), name);
        ChartRun.deliver(stores);
    }

    /** Says part of a store's name on the voice screen (from the store list) and picks the store found. */
    static void storeByVoice(Activity page, String said, String name) throws Exception {
        StoreListActivity stores = openStores(page);
        // The search icon starts the voice screen on top of the store list, and follow picks it up
        // from there.
        AppRun.click(stores, R.id.iv_search);
        SoundSearchActivity voice = ChartRun.follow(stores, SoundSearchActivity.class);
        // The said text goes in as a system property before the microphone tap. The property stays
        // set for the rest of the process.
        System.setProperty("iflytek.text", said);
        AppRun.click(voice, R.id.microphone_btn);
        // The wait tests the whole row list's text, so it also ends when name is only part of a
        // longer row.
        AppRun.waitFor(() -> ChartRun.rows(ChartRun.list(voice, R.id.list_result)).toString().contains(name));
        ChartRun.stopRings(voice);
        AppRun.screenshot(voice, "chart_pick_by_voice");
        ChartRun.clickRow(ChartRun.list(voice, R.id.list_result), name);
        // The voice screen is delivered first, back to the store list under it, and only then is
        // the store list delivered to the chart page.
        ChartRun.deliver(voice);
        ChartRun.deliver(stores);
    }

    /** Picks a province's entry (a city, or its "全省/全市" entry) in the area tree. */
    static void area(Activity page, String province, String city) throws Exception {
        NewAreaListActivity areas = openAreas(page);
        // The province and city are matched by their shown names in the tree found on the area
        // screen.
        ChartRun.clickArea((ExpandableListView) areas.findViewById(R.id.expandable_list), province, city);
        ChartRun.deliver(areas);
    }

    /** Types part of a city's name in the area tree and picks it. */
    static void areaTyped(Activity page, String typed, String city) throws Exception {
        NewAreaListActivity areas = openAreas(page);
        AppRun.type(areas, R.id.et_search_info, typed);
        AppRun.idle();
        ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        // Typing must leave exactly one province group. The city is then clicked with an empty
        // province name, inside that one group.
        if (tree.getExpandableListAdapter().getGroupCount() != 1) {
            throw new AssertionError("typing " + typed + " leaves " + tree.getExpandableListAdapter().getGroupCount() + " provinces");
        }
        ChartRun.clickArea(tree, "", city);
        ChartRun.deliver(areas);
    }

    /**
     * Taps the page's store selector, follows the store list it starts, waits for the load and
     * screenshots it. Every store pick starts here.
     */
    private static StoreListActivity openStores(Activity page) throws Exception {
        AppRun.click(page, R.id.ll_select_store);
        StoreListActivity stores = ChartRun.follow(page, StoreListActivity.class);
        // The list is typed in once its load has ended: the end of the load lists every store again.
        AppRun.waitFor(() -> ChartRun.rows(ChartRun.list(stores, R.id.list_view)).size() > 1
                && ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(stores, "mGetStoreListTask").getStatus()
                == AsyncTask.Status.FINISHED);
        // The wait above needs both more than one row and a FINISHED task. A row count alone could
        // be met by rows shown before the load ends.
        AppRun.screenshot(stores, "chart_pick_store");
        return stores;
    }

    /**
     * Does for the area tree what openStores does for stores. It taps the area selector, follows
     * the area list and waits until more than one province group is shown before the screenshot.
     */
    private static NewAreaListActivity openAreas(Activity page) throws Exception {
        AppRun.click(page, R.id.ll_select_area);
        NewAreaListActivity areas = ChartRun.follow(page, NewAreaListActivity.class);
        ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.screenshot(areas, "chart_pick_area");
        return areas;
    }
}
