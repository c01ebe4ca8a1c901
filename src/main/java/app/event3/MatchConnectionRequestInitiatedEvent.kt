/*
 * Holds a connection action and the target ID it applies to.
 */
package app.event3

import app.backend.MatchRepository

data class MatchConnectionRequestInitiatedEvent(
  val action: MatchRepository.ConnectionAction,
  val targetId: String,
)
