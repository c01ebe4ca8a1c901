/*
 * Click hook base whose view getters both default to null; subclasses choose the target views and
 * handle the click in onClick.
 */
package ui.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

public abstract class AbstractClickEventHook<Item extends IItem> implements ClickEventHook<Item> {
    @Override
    @Nullable
    public View getClickView(ViewHolder viewHolder) {
        // Default null; subclasses override this or getClickViews to name the views the click
        // applies to.
        return null;
    }

    @Override
    @Nullable
    public List<View> getClickViews(ViewHolder viewHolder) {
        return null;
    }

    /**
     * Receives the clicked view, an int, the adapter and its item; it returns nothing.
     */
    public abstract void onClick(View view, int i, FastAdapter<Item> fastAdapter, Item item);
}
