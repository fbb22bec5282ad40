/*
 * Drives two sets of store pickers that share class names but live in different packages: the
 * on-site visit pickers in visit.offline.selectstore and the Charts-tab pickers in selectstore.
 * On-site picks are judged from the started intent by VisitSteps.assertRatingScreenFor. A chart
 * pick instead starts MainActivity again, so each chart test hands that intent to the still-open
 * main activity through callActivityOnNewIntent. It then idles and reads the Charts title, which
 * must show the picked store's name. speak holds the voice steps shared by both kinds of picker
 * and is package-visible for other tests.
 */
package com.hikvision.ivms8720.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.main.ChartFragment;
import com.hikvision.ivms8720.main.MainActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Picking a store by typing or by voice: for an on-site visit (visit/offline/selectstore), which opens the store's
 * rating screen, and for the Charts tab (selectstore), which shows the store's figures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePickerTest {

    /** A store picked for the charts reloads them; their replies are handled here, not in a later test. */
    @After
    public void answerTheChartsReload() throws Exception {
        // JUnit runs this after every test, passed or failed, so replies from a chart reload
        // started by a pick are drained before the next test begins.
        AppRun.quiet();
    }

    @Test
    public void onSiteStoreFoundByTyping() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_three);
        com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity areas =
                AppRun.follow(com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        // Typing waits for more than one group so the filter applies to the loaded area tree, not
        // to an empty one.
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.type(areas, R.id.et_search_info, "西湖");
        AppRun.waitFor(() -> VisitSteps.showsGroup(tree, "西湖店"));
        AppRun.screenshot(areas, "pick_onsite_typed");
        VisitSteps.clickGroup(tree, "西湖店");
        // The group tap is judged only by the intent it starts; no rating screen is built here.
        VisitSteps.assertRatingScreenFor("西湖店", AppRun.nextStarted());
    }

    @Test
    public void onSiteStoreFoundByVoice() throws Exception {
        MainActivity main = VisitSteps.visitTab("admin");
        AppRun.click(main, R.id.visit_three);
        com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity areas =
                AppRun.follow(com.hikvision.ivms8720.visit.offline.selectstore.NewAreaListActivity.class);
        AppRun.click(areas, R.id.iv_search);
        com.hikvision.ivms8720.visit.offline.selectstore.SoundSearchActivity sound =
                AppRun.follow(com.hikvision.ivms8720.visit.offline.selectstore.SoundSearchActivity.class);
        // speak returns only once a row showing the heard name is listed, so the row can be tapped
        // at once.
        final ListView results = speak(sound, "滨江店");
        AppRun.screenshot(sound, "pick_onsite_voice");
        VisitSteps.clickRow(results, "滨江店");
        VisitSteps.assertRatingScreenFor("滨江店", AppRun.nextStarted());
    }

    /** Charts tab: its title opens the picker; a store picked under its city shows in the title. */
    @Test
    public void chartStorePickedByArea() throws Exception {
        // Chart tests log in directly instead of going through the Visit tab, because the picker
        // is reached from the Charts title; main is kept to receive the returning intent.
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        // The title view is taken before the picker opens so the same view can be read once the
        // new intent has been handled.
        TextView title = chartTitle(main);
        AppRun.click(main, R.id.title_container);
        com.hikvision.ivms8720.selectstore.NewAreaListActivity areas =
                AppRun.follow(com.hikvision.ivms8720.selectstore.NewAreaListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.screenshot(areas, "pick_chart_areas");
        // The city child shares its province group's name, so both arguments are 上海市.
        VisitSteps.clickChild(tree, "上海市", "上海市");
        com.hikvision.ivms8720.selectstore.StoreListActivity stores =
                AppRun.follow(com.hikvision.ivms8720.selectstore.StoreListActivity.class);
        final ListView rows = ((PullToRefreshListView) stores.findViewById(R.id.list_view)).getRefreshableView();
        AppRun.waitFor(() -> VisitSteps.showsRow(rows, "南京路店"));
        AppRun.screenshot(stores, "pick_chart_stores");
        VisitSteps.clickRow(rows, "南京路店");
        // The pick comes back as a fresh start of MainActivity carrying region_type STORE, not as
        // an activity result; it is delivered by hand to the existing main and the looper idled so
        // the title updates.
        Intent back = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(CommonConstant.REGION.STORE, back.getSerializableExtra("region_type"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        AppRun.idle();
        assertEquals("南京路店", title.getText().toString());
    }

    @Test
    public void chartStorePickedByTyping() throws Exception {
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        TextView title = chartTitle(main);
        AppRun.click(main, R.id.title_container);
        com.hikvision.ivms8720.selectstore.NewAreaListActivity areas =
                AppRun.follow(com.hikvision.ivms8720.selectstore.NewAreaListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        AppRun.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 1);
        AppRun.type(areas, R.id.et_search_info, "天一");
        AppRun.waitFor(() -> VisitSteps.showsGroup(tree, "天一店"));
        VisitSteps.clickGroup(tree, "天一店");
        // Same return path as the area pick: the started intent is passed to the open main
        // activity, then idling lets the charts apply it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, AppRun.nextStarted());
        AppRun.idle();
        assertEquals("天一店", title.getText().toString());
    }

    @Test
    public void chartStorePickedByVoice() throws Exception {
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        TextView title = chartTitle(main);
        AppRun.click(main, R.id.title_container);
        com.hikvision.ivms8720.selectstore.NewAreaListActivity areas =
                AppRun.follow(com.hikvision.ivms8720.selectstore.NewAreaListActivity.class);
        AppRun.click(areas, R.id.iv_search);
        com.hikvision.ivms8720.selectstore.SoundSearchActivity sound =
                AppRun.follow(com.hikvision.ivms8720.selectstore.SoundSearchActivity.class);
        VisitSteps.clickRow(speak(sound, "西湖店"), "西湖店");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, AppRun.nextStarted());
        AppRun.idle();
        assertEquals("西湖店", title.getText().toString());
    }

    private static TextView chartTitle(MainActivity main) {
        // The Charts fragment is found by its simple class name used as the tag; the title is
        // looked up inside that fragment's view, not the activity's.
        View chart = main.getSupportFragmentManager().findFragmentByTag(ChartFragment.class.getSimpleName()).getView();
        return (TextView) chart.findViewById(R.id.title_title);
    }

    /** Taps the microphone while the speech stand-in hears TEXT; returns the result list once it shows a row. */
    static ListView speak(android.app.Activity sound, String text) throws Exception {
        // Set only around the microphone tap and cleared in finally, so neither a failure nor a
        // later test sees the text.
        System.setProperty(SpeechRecognizer.TEXT_SETTING, text);
        try {
            // The microphone's rings repeat for ever: frames run only as the clock moves, or idling would never end.
            ShadowChoreographer.setPaused(true);
            AppRun.click(sound, R.id.microphone_btn);
        } finally {
            System.clearProperty(SpeechRecognizer.TEXT_SETTING);
        }
        // The recognised text must reach the search box unchanged before its results are waited
        // for.
        assertEquals(text, ((TextView) sound.findViewById(R.id.search_content)).getText().toString());
        final ListView results = ((PullToRefreshListView) sound.findViewById(R.id.list_result)).getRefreshableView();
        // Waits for a row showing exactly the heard text, not just any row, so callers can tap
        // that row by name.
        AppRun.waitFor(() -> VisitSteps.showsRow(results, text));
        return results;
    }
}
