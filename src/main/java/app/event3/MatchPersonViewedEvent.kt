/*
 * Holds a person ID and a connection status, which may be null.
 */
package app.event3

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

data class MatchPersonViewedEvent(
  val personId: String,
  val connectionStatus: MatchConnectionStatus?,
)
