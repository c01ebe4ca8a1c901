/*
 * Default ViewHolderFactory: holders come from the item type registered for a view type, and are
 * bound to the adapter's event hooks before binding.
 */
package ui.adapter3;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.utils.EventHookUtil;

public class DefaultViewHolderFactory<Item extends IItem> implements ViewHolderFactory<Item> {
    @Override
    public ViewHolder preBindViewHolder(FastAdapter<Item> fastAdapter, ViewHolder holder) {
        // Attaches every event hook the adapter holds to this holder, then returns the same
        // holder.
        EventHookUtil.bind(holder, fastAdapter.getEventHooks());
        return holder;
    }

    @Override
    public ViewHolder createViewHolder(FastAdapter<Item> fastAdapter, ViewGroup parent, int type) {
        // The item registered for this type number builds the holder for the parent.
        return fastAdapter.getTypeInstance(type).getViewHolder(parent);
    }
}
