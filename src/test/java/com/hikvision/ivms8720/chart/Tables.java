/*
 * Reads the figures of a table page back from its list view, so tests can compare them with the
 * numbers behind a chart. The private shown helper builds a view for each adapter row and takes
 * the text of each value view that row has. It pairs that text with a unit: a trailing 万 or 亿
 * split off the number, or else the heading's text. values and assertValues turn those pairs into
 * numbers or checks through ChartRun. texts, after and unit work on plain strings for looser
 * checks.
 */
package com.hikvision.ivms8720.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.List;

/** Reads the "show all data" tables as a user reads them. */
final class Tables {

    private Tables() {
    }

    /** The shown numbers of a plain table (one value a row, or in, out and retention a row), in plain units. */
    static List<Double> values(Activity table) {
        List<Double> values = new ArrayList<>();
        for (String[] shown : shown(table)) {
            // shown[0] is the number text and shown[1] its unit, and ChartRun.shown combines the
            // two into a plain value.
            values.add(ChartRun.shown(shown[0], shown[1]));
        }
        return values;
    }

    /** Each row shows the expected value, within the rounding of its text. */
    static void assertValues(List<Float> expected, Activity table) {
        List<String[]> shown = shown(table);
        // The counts are compared first, so the loop below never runs past either list. Each entry
        // is one shown number, so a row with in, out and retention counts as three.
        assertEquals("rows", expected.size(), shown.size());
        for (int i = 0; i < expected.size(); i++) {
            ChartRun.assertShown("row " + i, expected.get(i), shown.get(i)[0], shown.get(i)[1]);
        }
    }

    /** The texts of all rows of a table's list (plain or with pinned sections). */
    static String texts(Activity table) {
        return String.join("| ", ChartRun.rows(list(table)));
    }

    /** The number shown after the n-th (from 0) occurrence of a prefix in a table's texts. */
    static String after(String texts, String prefix, int n) {
        // Each pass searches from one past the previous hit. For after("A 1| A 2", "A", 1), the
        // first A is at 0 and the second at 5. That leaves "2".
        int at = -1;
        for (int i = 0; i <= n; i++) {
            at = texts.indexOf(prefix, at + 1);
            if (at < 0) {
                throw new AssertionError("no " + (n + 1) + "th '" + prefix + "' in " + texts);
            }
        }
        String rest = texts.substring(at + prefix.length()).trim();
        // The number ends at the first space or bar, which is where texts puts the "| " between
        // rows.
        return rest.split("[ |]")[0];
    }

    /** The unit a table's heading gives for a figure ("客流量单位:万人"), or its whole heading. */
    static String unit(Activity table, String figure) {
        String heading = ((TextView) table.findViewById(R.id.unit)).getText().toString();
        int at = heading.indexOf(figure + "单位");
        // For the heading "客流量单位:万人 销售额单位:元" and the figure 客流量, this gives "客流量单位:万人". A heading
        // without that figure comes back whole.
        return at < 0 ? heading : heading.substring(at).split(" ")[0];
    }

    private static ListView list(Activity table) {
        View list = table.findViewById(R.id.list);
        // Plain tables have a list view and sectioned ones a pin_list. The plain list is tried
        // first.
        return (ListView) (list != null ? list : table.findViewById(R.id.pin_list));
    }

    /** Each shown number with its unit: the table's heading, or a 万/亿 after the number. */
    private static List<String[]> shown(Activity table) {
        TextView heading = (TextView) table.findViewById(R.id.unit);
        // A table without a unit view gives an empty unit, so numbers without a 万 or 亿 suffix then
        // carry no unit.
        String unit = heading == null ? "" : heading.getText().toString();
        ListView list = list(table);
        ListAdapter adapter = list.getAdapter();
        List<String[]> shown = new ArrayList<>();
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            // Each row view is built fresh from the adapter with no recycled view, so rows that
            // are not on screen are read as well.
            View row = adapter.getView(pos, null, list);
            // The ids are read in this order, so a flow row gives in, out and retention in turn.
            // Ids that a row lacks are skipped.
            for (int id : new int[]{R.id.person, R.id.tvFlowIn, R.id.tvFlowOut, R.id.tvFlowLeft}) {
                TextView value = (TextView) row.findViewById(id);
                if (value != null) {
                    String text = value.getText().toString();
                    // Only the last character is split off, so "3.5万" becomes {"3.5", "万"}. Any
                    // other text keeps the heading's unit whole.
                    if (text.endsWith("万") || text.endsWith("亿")) {
                        shown.add(new String[]{text.substring(0, text.length() - 1), text.substring(text.length() - 1)});
                    } else {
                        shown.add(new String[]{text, unit});
                    }
                }
            }
        }
        return shown;
    }
}
