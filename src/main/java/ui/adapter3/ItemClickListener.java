package ui.adapter3;

import android.view.View;

import s6.c;
import s6.l;

public interface ItemClickListener<Item extends l> {
    /**
     * Unlike ClickListener, the view parameter here is not marked nullable.
     */
    boolean onItemClick(View view, c<Item> adapter, Item item, int i);
}
