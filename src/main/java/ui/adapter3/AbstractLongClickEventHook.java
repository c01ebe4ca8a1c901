/*
 * Long-click hook base whose view getters both default to null; subclasses pick the views and
 * answer onLongClick.
 */
package ui.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

public abstract class AbstractLongClickEventHook<Item extends IItem> implements ClickEventHook<Item> {
    @Override
    @Nullable
    public View getClickView(ViewHolder viewHolder) {
        // Default null; subclasses override this or getClickViews to choose the long-click
        // targets.
        return null;
    }

    @Override
    @Nullable
    public List<View> getClickViews(ViewHolder viewHolder) {
        return null;
    }

    /**
     * Unlike onClick, this returns a boolean result for the long click.
     */
    public abstract boolean onLongClick(View view, int i, FastAdapter<Item> fastAdapter, Item item);
}
