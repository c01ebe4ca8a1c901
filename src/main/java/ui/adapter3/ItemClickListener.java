/*
 * Item click callback with a non-null view, returning a boolean.
 */
package ui.adapter3;

import android.view.View;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;

public interface ItemClickListener<Item extends IItem> {
    boolean onItemClick(View view, IAdapter<Item> adapter, Item item, int i);
}
