package ui.adapter3;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import s6.b_2;
import s6.l;

/**
 * Creates holders and prepares them before binding; both methods return the holder to use.
 */
public interface ViewHolderFactory<Item extends l> {
    ViewHolder createViewHolder(b_2<Item> fastAdapter, ViewGroup viewGroup, int i);

    ViewHolder preBindViewHolder(b_2<Item> fastAdapter, ViewHolder viewHolder);
}
