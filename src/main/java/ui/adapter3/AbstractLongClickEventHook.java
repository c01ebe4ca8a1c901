package ui.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import s6.b_2;
import s6.l;

/**
 * Both view lookups return null by default, so a subclass overrides the one it needs.
 */
public abstract class AbstractLongClickEventHook<Item extends l> implements ClickEventHook<Item> {
    @Override
    @Nullable
    public View getClickView(ViewHolder viewHolder) {
        return null;
    }

    @Override
    @Nullable
    public List<View> getClickViews(ViewHolder viewHolder) {
        return null;
    }

    /**
     * Unlike the click hook's onClick, this returns a boolean to the caller.
     */
    public abstract boolean onLongClick(View view, int i, b_2<Item> fastAdapter, Item item);
}
