package ui.adapter3;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import s6.b_2;
import s6.b_2.e;
import s6.l;
import s6.q;

/**
 * Each callback goes to the item first and then, only if the holder is also an e, to the holder.
 */
public class ViewHolderLifecycleDispatcher implements ViewHolderLifecycle {
    @Override
    public void onBindWithPayloads(ViewHolder viewHolder, int position, List<Object> payloads) {
        // The adapter comes from the q.b tag; a missing tag or any other object makes this bind do
        // nothing.
        Object tag = viewHolder.itemView.getTag(q.b);
        if (tag instanceof b_2) {
            l item = ((b_2) tag).t(position);
            if (item != null) {
                item.n(viewHolder, payloads);
                if (viewHolder instanceof e) {
                    ((e) viewHolder).b(item, payloads);
                }
                // The item is stored under q.a so that onFailedToRecycle can find it later without
                // a position lookup.
                viewHolder.itemView.setTag(q.a, item);
            }
        }
    }

    @Override
    public boolean onFailedToRecycle(ViewHolder viewHolder, int position) {
        l item = (l) viewHolder.itemView.getTag(q.a);
        if (item == null) {
            // If no bind stored an item, there is nothing to ask, so false is returned.
            return false;
        }
        boolean result = item.m(viewHolder);
        if (viewHolder instanceof e) {
            // The holder is asked only when the item returned false, because || short-circuits.
            return result || ((e) viewHolder).d(item);
        }
        return result;
    }

    @Override
    public void onAttached(ViewHolder viewHolder, int position) {
        l item = b_2.r(viewHolder);
        if (item != null) {
            item.f(viewHolder);
            if (viewHolder instanceof e) {
                ((e) viewHolder).e(item);
            }
            // Both tags are cleared after attach, so onFailedToRecycle returns false until a later
            // bind stores the item again.
            viewHolder.itemView.setTag(q.a, null);
            viewHolder.itemView.setTag(q.b, null);
            return;
        }
        // Reached when no item is found for the holder; nothing is called, and this only logs.
        Log.e("FastAdapter", "The bindView method of this item should set the `Tag` on its itemView (https://github.com/mikepenz/FastAdapter/blob/develop/library-core/src/main/java/com/mikepenz/fastadapter/items/AbstractItem.java#L189)");
    }

    @Override
    public void onDetached(ViewHolder viewHolder, int position) {
        l item = b_2.r(viewHolder);
        if (item != null) {
            item.i(viewHolder);
            if (viewHolder instanceof e) {
                ((e) viewHolder).c(item);
            }
        }
    }

    @Override
    public void onRecycled(ViewHolder viewHolder, int position) {
        l item = b_2.q(viewHolder, position);
        if (item != null) {
            // An AbstractMethodError from either callback is logged and swallowed; any other error
            // still propagates.
            try {
                item.e(viewHolder);
                if (viewHolder instanceof e) {
                    ((e) viewHolder).a(item);
                }
            } catch (AbstractMethodError e) {
                Log.e("FastAdapter", e.toString());
            }
        }
    }
}
