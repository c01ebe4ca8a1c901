/*
 * Forwards RecyclerView holder lifecycle events to FastAdapter items. Bind and failed-recycle
 * share state through view tags: bind finds the adapter in one tag and stores the bound item in
 * another, which onFailedToRecycle reads back. Attach looks the item up, forwards the event and
 * then clears both tags, so a failed recycle after attach finds no item and returns false. Detach
 * and recycle find the item through FastAdapter.getHolderAdapterItem and only forward the event.
 */
package ui.adapter3;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

/**
 * Each callback goes to the item first and then, only if the holder is also a FastAdapter.ViewHolder, to the holder.
 */
public class ViewHolderLifecycleDispatcher implements ViewHolderLifecycle {
    @Override
    public void onBindWithPayloads(ViewHolder viewHolder, int position, List<Object> payloads) {
        // The adapter comes from the com.mikepenz.fastadapter.R.id.fastadapter_item_adapter tag; a missing tag or any other object makes this bind do
        // nothing.
        Object tag = viewHolder.itemView.getTag(com.mikepenz.fastadapter.R.id.fastadapter_item_adapter);
        if (tag instanceof FastAdapter) {
            // A null item skips both binding and the item tag.
            IItem item = ((FastAdapter) tag).getItem(position);
            if (item != null) {
                item.bindView(viewHolder, payloads);
                if (viewHolder instanceof FastAdapter.ViewHolder) {
                    ((FastAdapter.ViewHolder) viewHolder).bindView(item, payloads);
                }
                // The item is stored under com.mikepenz.fastadapter.R.id.fastadapter_item so that onFailedToRecycle can find it later without
                // a position lookup.
                viewHolder.itemView.setTag(com.mikepenz.fastadapter.R.id.fastadapter_item, item);
            }
        }
    }

    @Override
    public boolean onFailedToRecycle(ViewHolder viewHolder, int position) {
        IItem item = (IItem) viewHolder.itemView.getTag(com.mikepenz.fastadapter.R.id.fastadapter_item);
        // No item tag means nothing was bound since the last attach, so the failure is reported as
        // unhandled.
        if (item == null) {
            return false;
        }
        boolean result = item.failedToRecycle(viewHolder);
        if (viewHolder instanceof FastAdapter.ViewHolder) {
            // Short-circuit: the holder's failedToRecycle runs only if the item returned false;
            // item true, holder never asked, result true.
            return result || ((FastAdapter.ViewHolder) viewHolder).failedToRecycle(item);
        }
        return result;
    }

    @Override
    public void onAttached(ViewHolder viewHolder, int position) {
        IItem item = FastAdapter.getHolderAdapterItem(viewHolder);
        if (item != null) {
            item.attachToWindow(viewHolder);
            if (viewHolder instanceof FastAdapter.ViewHolder) {
                ((FastAdapter.ViewHolder) viewHolder).attachToWindow(item);
            }
            // Both tags are cleared after attach, so a failed recycle from here on returns false
            // until the next bind.
            viewHolder.itemView.setTag(com.mikepenz.fastadapter.R.id.fastadapter_item, null);
            viewHolder.itemView.setTag(com.mikepenz.fastadapter.R.id.fastadapter_item_adapter, null);
            return;
        }
        // Reached when no item can be found for the holder; the error is logged and attach goes no
        // further.
        Log.e("FastAdapter", "The bindView method of this item should set the `Tag` on its itemView (https://github.com/mikepenz/FastAdapter/blob/develop/library-core/src/main/java/com/mikepenz/fastadapter/items/AbstractItem.java#L189)");
    }

    @Override
    public void onDetached(ViewHolder viewHolder, int position) {
        IItem item = FastAdapter.getHolderAdapterItem(viewHolder);
        if (item != null) {
            item.detachFromWindow(viewHolder);
            if (viewHolder instanceof FastAdapter.ViewHolder) {
                ((FastAdapter.ViewHolder) viewHolder).detachFromWindow(item);
            }
        }
    }

    @Override
    public void onRecycled(ViewHolder viewHolder, int position) {
        // This overload also receives the position.
        IItem item = FastAdapter.getHolderAdapterItem(viewHolder, position);
        if (item != null) {
            try {
                item.unbindView(viewHolder);
                if (viewHolder instanceof FastAdapter.ViewHolder) {
                    ((FastAdapter.ViewHolder) viewHolder).unbindView(item);
                }
            } catch (AbstractMethodError e) {
                Log.e("FastAdapter", e.toString());
            }
        }
    }
}
