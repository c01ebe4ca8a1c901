/*
 * Factory contract: createViewHolder builds a holder for a view type; preBindViewHolder may
 * prepare or replace that holder before binding.
 */
package ui.adapter3;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

public interface ViewHolderFactory<Item extends IItem> {
    ViewHolder createViewHolder(FastAdapter<Item> fastAdapter, ViewGroup viewGroup, int i);

    ViewHolder preBindViewHolder(FastAdapter<Item> fastAdapter, ViewHolder viewHolder);
}
