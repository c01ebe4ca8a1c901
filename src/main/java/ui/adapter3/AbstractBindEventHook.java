/*
 * Base for event hooks whose subclasses act when a view is bound to a holder, via onBind.
 */
package ui.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.mikepenz.fastadapter.IItem;

public abstract class AbstractBindEventHook<Item extends IItem> implements ClickEventHook<Item> {
    public abstract void onBind(View view, ViewHolder viewHolder);
}
