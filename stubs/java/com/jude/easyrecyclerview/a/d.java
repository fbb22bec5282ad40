/*
 * Stand-in for the list library com.jude.easyrecyclerview, written from the app's calls alone: the app's obfuscated name of the array adapter (RecyclerArrayAdapter); its
 * nested c is the item click listener.
 */
package com.jude.easyrecyclerview.a;

import android.content.Context;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public abstract class d<T> extends RecyclerArrayAdapter<T> {

    /** RecyclerArrayAdapter.OnItemClickListener under its obfuscated name. */
    public interface c extends RecyclerArrayAdapter.OnItemClickListener {
    }

    public d(Context context) {
        super(context);
    }
}
