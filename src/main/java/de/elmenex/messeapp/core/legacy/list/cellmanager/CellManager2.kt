package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import app.mapping3.ConfigHolder

interface CellManager2<T> {
    fun getLayoutId(): Int
    fun bind(view: View, item: T)
    /**
     * Defaults to null, so a cell offers no action options unless it overrides this.
     */
    fun getActionOptions(): ConfigHolder? {
        return null
    }
    /**
     * A tap on a cell; cells that open nothing keep this default.
     */
    fun onItemClick(view: View, item: T) {
    }
}
