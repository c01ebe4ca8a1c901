/*
 * Callbacks for the stages a RecyclerView holder passes through: bind with payloads, attach,
 * detach, failed recycle and recycle, each given an int.
 */
package ui.adapter3;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

public interface ViewHolderLifecycle {
    void onAttached(ViewHolder viewHolder, int i);

    void onBindWithPayloads(ViewHolder viewHolder, int i, List<Object> list);

    void onDetached(ViewHolder viewHolder, int i);

    boolean onFailedToRecycle(ViewHolder viewHolder, int i);

    void onRecycled(ViewHolder viewHolder, int i);
}
