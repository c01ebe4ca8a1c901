package de.elmenex.messeapp.core.legacy.listengine.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The dividers between the rows of a list (RecyclerView's divider, in the given orientation); T is
 * the list's item type.
 */
public class ListItemDecoration<T> extends DividerItemDecoration {

    public ListItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
