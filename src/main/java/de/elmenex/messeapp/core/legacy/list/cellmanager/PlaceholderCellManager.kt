/*
 * Binds stop-event rows in a schedules placeholder layout and chooses what to fill by which views
 * the inflated row contains. If a departure vehicle view exists, it fills the line name,
 * destination, local departure time and a platform line. Otherwise it blanks the platform text and
 * hides the visitor stream indicator.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import android.widget.TextView
import app.mapping3.ConfigHolder
import app.res.AppHolder
import core.R
import icon.IconProvider
import app.transit.StopEvent
import java.text.DateFormat
import java.time.ZoneId
import java.util.Date

class PlaceholderCellManager : CellManager2<StopEvent> {

  override fun getLayoutId(): Int = R.layout.schedules_listitem_placeholder

  private val decoration: ConfigHolder = ConfigHolder.create()

  /**
   * Short time style in the default locale, reused for every bound row.
   */
  private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
  private val formatter: IconProvider = AppHolder.getService().getIconProvider()

  override fun bind(
    view: View,
    item: StopEvent
  ) {
    // Whether the departureVehicle view exists decides the branch, and both branches require a
    // non-null journey, since the !! throws otherwise.
    if (view.findViewById<TextView>(R.id.departureVehicle) != null) {
      val journey = item.journey!!
      // The line, its destination and the departure (as it runs, else as planned), its platform and delay.
      val departure = item.departure ?: item.scheduledDeparture
      // Falls back to the type's enum name when the line has no short name.
      view.findViewById<TextView>(R.id.departureVehicle).text = journey.meta.shortName ?: journey.meta.type.name
      view.findViewById<TextView>(R.id.departureDestination)?.text = journey.meta.longName
      view.findViewById<TextView>(R.id.departureTime)?.text = departure?.publicTime
        ?.let { timeFormat.format(Date.from(it.atZone(ZoneId.systemDefault()).toInstant())) }
      // Joins the non-null parts with two spaces, e.g. platform "3", delay 5 and no info give "3
      // +5". A zero or negative delay is dropped.
      view.findViewById<TextView>(R.id.departurePlatform)?.text = listOfNotNull(departure?.platform,
        departure?.delay?.takeIf { it > 0 }?.let { "+$it" }, journey.meta.info?.text).joinToString("  ")
    } else {
      val arrival = item.arrival
      val departure = item.departure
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
