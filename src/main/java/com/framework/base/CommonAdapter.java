/*
 * Adds nothing to BaseListAdapter; subclasses get the same row recycling and holder binding under
 * this name.
 */
package com.framework.base;

import android.content.Context;

/**
 * The message lists' name for {@link BaseListAdapter}.
 */
public abstract class CommonAdapter<T, H> extends BaseListAdapter<T, H> {

    public CommonAdapter(Context context) {
        super(context);
    }
}
