/*
 * Pairs a connection action and its target ID with the connection status reported for that
 * request.
 */
package app.event3

import app.backend.MatchRepository
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

data class MatchConnectionRequestSuccessfulEvent(
  val action: MatchRepository.ConnectionAction,
  val targetId: String,
  val connectionStatus: MatchConnectionStatus,
)
