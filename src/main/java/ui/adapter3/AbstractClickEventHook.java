package ui.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import s6.b_2;
import s6.l;

/**
 * Base for click hooks; both view lookups return null by default, so a subclass overrides
 * whichever one it uses.
 */
public abstract class AbstractClickEventHook<Item extends l> implements ClickEventHook<Item> {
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

    public abstract void onClick(View view, int i, b_2<Item> fastAdapter, Item item);
}
