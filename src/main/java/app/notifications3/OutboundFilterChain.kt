/*
 * Decides whether a notification template may be sent for a geofence. filter needs a selector on
 * the template, turns away templates already recorded as used and logs that case, then hands the
 * ids, the selector and six rules to the shared OutboundFilter. A missing selector, a repeat and a
 * false verdict all end as UnknownError, so callers cannot tell these cases apart.
 */
package app.notifications3

import app.di2.DateGenerator
import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplate
import app.geofence.Result
import app.geofence.failure
import app.geofence.notification.GeofenceNotification.OutboundNotification
import app.geofence.success
import geofencing.log.StateMachineLogService
import app.fenvivio.AllowedTimeOutboundFilter
import app.fenvivio.CountryOutboundFilter
import app.fenvivio.EmailOutboundFilter
import app.fenvivio.InterestsOutboundFilter
import app.fenvivio.OutboundFilter
import app.fenvivio.QuestionOutboundFilter
import app.fenvivio.TicketOutboundFilter
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject

open class OutboundFilterChain @Inject constructor(
    private val outboundFilter: OutboundFilter,
    private val emailOutboundFilter: EmailOutboundFilter,
    private val countryOutboundFilter: CountryOutboundFilter,
    private val ticketOutboundFilter: TicketOutboundFilter,
    private val interestsOutboundFilter: InterestsOutboundFilter,
    private val questionOutboundFilter: QuestionOutboundFilter,
    private val allowedTimeOutboundFilter: AllowedTimeOutboundFilter,
    private val stateMachineLogService: StateMachineLogService,
    private val keyValueStorage: PreferenceStore2,
    private val dateProvider: DateGenerator,
) : OutboundFilterChain2 {

    /**
     * The list is rebuilt on each call, in this order, from the injected rule instances.
     */
    private fun getOutboundFilters(): List<OutboundFilter.Rule> = listOf(
        emailOutboundFilter,
        countryOutboundFilter,
        ticketOutboundFilter,
        interestsOutboundFilter,
        questionOutboundFilter,
        allowedTimeOutboundFilter,
    )

    private suspend fun isNotificationAlreadyShown(geofenceId: String, notificationId: String): Boolean {
        // The stored set defaults to empty, so nothing counts as shown before any id is saved, and
        // the geofence id plays no part in the lookup.
        val isDuplicate = keyValueStorage.get(PreferenceStore2.PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, setOf<String>()).contains(notificationId)

        if (isDuplicate) {
            // Only repeats are logged here, as an outbound entry stamped with the injected date.
            stateMachineLogService.saveLogEntry(
                OutboundNotification(
                    geofenceId = geofenceId,
                    templateId = notificationId,
                    filterKind = "Actually Inbound",
                    message = "Notification was already shown",
                    date = dateProvider.generate(),
                )
            )
        }

        return isDuplicate
    }

    private suspend fun isOutboundFilterValid(
        geofenceId: String,
        configId: String,
        selector: Selector,
        filters: List<OutboundFilter.Rule>,
    ): Boolean {
        // The repeat check comes first, so the rules are never consulted for a template that was
        // already shown.
        if (isNotificationAlreadyShown(geofenceId, configId)) {
            return false
        }

        return outboundFilter.validate(geofenceId, configId, selector, filters)
    }

    override suspend fun filter(geofenceId: String, config: NotificationTemplate): Result<ErrorDescriptor, Unit> {
        ErrorDescriptor.UnknownError.failure()
        // Without a selector the template cannot be judged, so it fails before storage or rules
        // are read.
        val selector = config.selector ?: return ErrorDescriptor.UnknownError.failure()

        val filters = getOutboundFilters()
        val result = isOutboundFilterValid(geofenceId, config.id, selector, filters)

        // For example, a new template id whose rules all pass gives Unit success, and the same id
        // seen again in the stored set gives UnknownError.
        return when {
            result -> Unit.success()
            else -> ErrorDescriptor.UnknownError.failure()
        }
    }
}
