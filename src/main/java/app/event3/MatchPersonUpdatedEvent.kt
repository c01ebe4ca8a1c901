/*
 * Pairs a profile ID with the match record carried for it.
 */
package app.event3

import app.content3.MatchRecord

data class MatchPersonUpdatedEvent(
  val profileId: String,
  val sotUser: MatchRecord,
)
