/*
 * A text-style row that opens its page item as soon as it is bound, instead of waiting for a tap.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import app.mapping3.ConfigHolder
import core.R
import app.pages.PageItem

class LaunchCellManager : TextCellManager() {

  override fun getLayoutId(): Int = R.layout.launch_listitem

  private val decoration: ConfigHolder = ConfigHolder.create()

  override fun bind(
    view: View,
    item: PageItem
  ) {
    item.open()
  }
}
