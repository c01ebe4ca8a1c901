package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import android.widget.TextView
import app.mapping3.ConfigHolder
import app.res.AppHolder
import core.R
import icon.IconProvider
import app.transit.StopEvent
import java.text.DateFormat

class PlaceholderCellManager : CellManager2<StopEvent> {

  override fun getLayoutId(): Int = R.layout.schedules_listitem_placeholder

  private val decoration: ConfigHolder = ConfigHolder.create()

  private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
  private val formatter: IconProvider = AppHolder.getService().getIconProvider()

  fun bindPlaceholder(
    view: View,
    item: StopEvent
  ) {
    // The presence of departureVehicle tells the two row layouts apart; both branches throw when
    // journey is null.
    if (view.findViewById<TextView>(R.id.departureVehicle) != null) {
      val journey = item.journey!!
    } else {
      val arrival = item.arrival
      val departure = item.departure
      // Clears the platform text and hides the indicator so a recycled row shows no stale values.
      view.findViewById<TextView>(R.id.departurePlatform)?.text = ""
      view.findViewById<TextView>(R.id.visitorStreamIndicator)?.visibility = View.GONE

      val journey = item.journey!!
    }
  }

  fun unbind(
    view: View,
    item: StopEvent
  ) {
  }
}
