package ui.adapter3;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import s6.b_2;
import s6.l;
import x6.g;

public class DefaultViewHolderFactory<Item extends l> implements ViewHolderFactory<Item> {
    @Override
    public ViewHolder preBindViewHolder(b_2<Item> fastAdapter, ViewHolder holder) {
        // Returns the same holder it was given; no new holder is created here.
        g.b(holder, fastAdapter.n());
        return holder;
    }

    @Override
    public ViewHolder createViewHolder(b_2<Item> fastAdapter, ViewGroup parent, int type) {
        // Creation is delegated to the adapter for each view type.
        return fastAdapter.C(type).p(parent);
    }
}
