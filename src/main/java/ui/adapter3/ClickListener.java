package ui.adapter3;

import android.view.View;

import javax.annotation.Nullable;

import s6.c;
import s6.l;

public interface ClickListener<Item extends l> {
    /**
     * The view may be null, so implementations must handle a click without a view.
     */
    boolean onClick(@Nullable View view, c<Item> adapter, Item item, int i);
}
