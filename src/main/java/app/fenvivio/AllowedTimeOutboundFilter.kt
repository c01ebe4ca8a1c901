/*
 * Decides whether an outbound notification may go out by checking the current time from the date
 * provider against an optional start and end time in the selector. The times are parsed as UTC,
 * and each rejection is saved through the state machine log service with this filter's name and
 * the formatted times. When notification test mode is on, or a time cannot be parsed, the
 * notification is let through.
 */
package app.fenvivio

import app.di2.DateGenerator
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import app.geofence.notification.GeofenceNotification.OutboundNotification
import geofencing.log.StateMachineLogService
import app.geofence.notification3.NotificationTestMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

class AllowedTimeOutboundFilter @Inject constructor(
  private val stateMachineLogService: StateMachineLogService,
  private val dateProvider: DateGenerator,
  private val isGeofencingTestModeEnabled: NotificationTestMode
) : OutboundFilter.Rule {

  /**
   * A null date is shown as "–". Because no time zone is set here, the date is printed in the
   * device's default zone.
   */
  private fun Date?.formatDate(): String = this?.let {
    SimpleDateFormat(DATE_TIME_FORMAT).format(it)
  } ?: "–"

  /**
   * The 'Z' in the pattern is a literal, so the zone has to be set to UTC explicitly. A
   * ParseException is not caught here and reaches validate.
   */
  private fun parseUtc(time: String): Date =
    SimpleDateFormat(RFC3339).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(time)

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

  override suspend fun validate(
    geofenceId: String,
    templateId: String,
    target: Selector?
  ): Boolean {
    try {
      // Test mode accepts before any parsing or logging happens.
      if (isGeofencingTestModeEnabled.isNotificationTestModeEnabled()) return true
      val currentDate = dateProvider.generate()
      val startTime = target?.timeStart
      val endTime = target?.timeEnd
      return when {
        startTime != null && endTime != null -> {
          val startDate = parseUtc(startTime)
          val endDate = parseUtc(endTime)
          (currentDate.after(startDate) && currentDate.before(endDate)).also {
            if (!it) {
              logRejection(
                  geofenceId, templateId,
                  "Time doesn't lie in-between start and end time.\n" +
                      " • current time:\n   ${currentDate.formatDate()}\n" +
                      " • start time:\n   ${startDate.formatDate()}\n" +
                      " • end time:\n   ${endDate.formatDate()}"
              )
            }
          }
        }

        // Only a start bound is set, so any time after it passes.
        startTime != null -> {
          val startDate = parseUtc(startTime)
          currentDate.after(startDate).also {
            if (!it) {
              logRejection(
                  geofenceId, templateId, "Start time lies in the future.\n" +
                  " • current time:\n   ${currentDate.formatDate()}\n" +
                  " • start time:\n   ${startDate.formatDate()}"
              )
            }
          }
        }

        // Only an end bound is set, so any time before it passes.
        endTime != null -> {
          val endDate = parseUtc(endTime)
          currentDate.before(endDate).also {
            if (!it) {
              logRejection(
                  geofenceId, templateId, "End time lies in the past.\n " +
                  "• current time:\n   ${currentDate.formatDate()}\n" +
                  " • end time:\n   ${endDate.formatDate()}"
              )
            }
          }
        }

        else -> true
      }
    } catch (e: ParseException) {
      // An unparsable start or end time lets the notification through, and no log entry is
      // written.
      return true
    }
  }

  companion object {
    internal const val RFC3339 = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    private const val DATE_TIME_FORMAT = "yyyy.MM.dd HH:mm:ss"

    private const val FILTER_NAME = "Allowed Time"
  }
}
