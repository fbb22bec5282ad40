/*
 * Gives this store picker the chart picker's store list adapter unchanged under a local name; it
 * adds nothing of its own.
 */
package com.hikvision.ivms8720.selectstore;

import android.content.Context;

/**
 * Store names of this picker's store list, one row each; the rows are those of the chart picker.
 */
public class StoreListAdapter extends com.hikvision.ivms8720.chart.selectarea.StoreListAdapter {

    public StoreListAdapter(Context context) {
        super(context);
    }
}
