/*
 * Decides whether an outbound notification may go out based on the user's profile email and the
 * selector's allow and deny patterns. A match in the allow list wins first, then a match in the
 * deny list rejects. Otherwise the filter's default value decides, and each rejection is written
 * to the state machine log.
 */
package app.fenvivio

import app.di2.DateGenerator
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import app.geofence.notification.GeofenceNotification.OutboundNotification
import geofencing.log.StateMachineLogService
import app.backend.UserProfileRepository
import javax.inject.Inject

class EmailOutboundFilter @Inject constructor(
  private val stateMachineLogService: StateMachineLogService,
  private val userProfileHelper: UserProfileRepository,
  private val dateProvider: DateGenerator
) : OutboundFilter.Rule {

  private suspend fun logRejection(geofenceId: String, templateId: String, message: String) {
    stateMachineLogService.saveLogEntry(
        OutboundNotification(
            geofenceId = geofenceId,
            templateId = templateId,
            filterKind = FILTER_NAME,
            message = message,
            date = dateProvider.generate()
        )
    )
  }

  /**
   * A leading star is removed and the rest is searched anywhere in the email, so "*abc" matches
   * "xabcy".
   */
  private fun String.matches(emailWithWhiteCard: String): Boolean {
  return this.contains(emailWithWhiteCard.removePrefix("*")) ||
      this == emailWithWhiteCard
  }

  override suspend fun validate(
    geofenceId: String,
    templateId: String,
    target: Selector?
  ): Boolean {
    // Without an email filter on the selector, nothing is restricted.
    val filters = target?.emailsFilter ?: return true
    val allowed = filters.allow.orEmpty()
    val denied = filters.deny.orEmpty()
    val currentEmail = userProfileHelper.getProfile()?.email

    currentEmail?.let {
      // The allow list is checked before the deny list, so an email matching both is accepted.
      allowed.forEach { allowDomain ->
        if (currentEmail.matches(allowDomain)) {
          return true
        }
      }

      denied.forEach { deniedDomain ->
        if (currentEmail.matches(deniedDomain)) {
          logRejection(
              geofenceId, templateId, "User email is in list of denied emails.\n" +
              " • User email: $currentEmail \n" +
              " • Denied emails: ${denied.joinToString()}"
          )
          // The first deny match ends the check, and the log entry lists all denied patterns.
          return false
        }
      }
    }

    // This line is reached when there is no profile or email, or when neither list matched.
    return filters.filterDefaultBoolean.also {
      if (!it) {
        logRejection(geofenceId, templateId, "Filter default is deny")
      }
    }
  }

  companion object {
    private const val FILTER_NAME = "Email"
  }
}
