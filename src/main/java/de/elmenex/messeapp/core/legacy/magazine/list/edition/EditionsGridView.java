/*
 * A RecyclerView that lays its items out in a grid, with the column count read from an integer
 * resource and an edition item decoration added.
 */
package de.elmenex.messeapp.core.legacy.magazine.list.edition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editions2.EditionItemDecoration;

import app.res.ResourceIdsSecondary;

public class EditionsGridView extends RecyclerView {

    public EditionsGridView(Context context, AttributeSet attrs) {
        // The two-argument constructor is the one used when the view is inflated from XML; it
        // passes 0 as defStyleAttr.
        this(context, attrs, 0);
    }

    public EditionsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The column count comes from resources, so it can differ per device configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(context,
                context.getResources().getInteger(ResourceIdsSecondary.editionsGridColumns));
        setLayoutManager(layoutManager);
        addItemDecoration(new EditionItemDecoration(context));
    }
}
