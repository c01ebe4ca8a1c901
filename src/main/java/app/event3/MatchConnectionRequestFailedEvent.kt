/*
 * Describes a failed connection action on a target; errorCode stays null unless supplied.
 */
package app.event3

import app.backend.BackendHelper
import app.backend.MatchRepository

data class MatchConnectionRequestFailedEvent(
  val action: MatchRepository.ConnectionAction,
  val targetId: String,
  val errorCode: BackendHelper.ApiErrorCode? = null,
)
