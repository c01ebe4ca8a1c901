/*
 * Contract for event hooks: each hook names, for a holder, one view or a list of views that the
 * event applies to; either may be null.
 */
package ui.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.IItem;

public interface ClickEventHook<Item extends IItem> {
    @Nullable
    View getClickView(ViewHolder viewHolder);

    @Nullable
    List<? extends View> getClickViews(ViewHolder viewHolder);
}
