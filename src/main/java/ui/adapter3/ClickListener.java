/*
 * Callback taking a possibly null view, the adapter, the item and an int, returning a boolean.
 */
package ui.adapter3;

import android.view.View;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;

public interface ClickListener<Item extends IItem> {
    boolean onClick(@Nullable View view, IAdapter<Item> adapter, Item item, int i);
}
