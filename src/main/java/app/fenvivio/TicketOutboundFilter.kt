/*
 * Decides whether an outbound notification may go out, based on the ticket strings from
 * StoredStringsProvider. It checks them against the allow and deny lists of the selector's tickets
 * filter, in the same order as the interests rule: an allow match first, then a deny match, then
 * the filter default. Each rejection is logged with the tag "Ticket" and the time from
 * DateGenerator.
 */
package app.fenvivio

import app.di2.DateGenerator
import app.geofence.notification.GeofenceNotification
import app.geofence.notification3.StoredStringsProvider
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import geofencing.log.StateMachineLogService
import javax.inject.Inject

class TicketOutboundFilter @Inject constructor(
    private val stateMachineLogService: StateMachineLogService,
    private val getTicketGrades: StoredStringsProvider,
    private val dateProvider: DateGenerator
) : OutboundFilter.Rule {

    /**
     * Called only on paths that then return false.
     */
    private suspend fun logTicketDecision(geofenceId: String, templateId: String, message: String) {
        stateMachineLogService.saveLogEntry(
            GeofenceNotification.OutboundNotification(
                geofenceId = geofenceId,
                templateId = templateId,
                filterKind = "Ticket",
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
        // With no selector or no ticket filter, this rule passes.
        val filter = target?.ticketsFilter ?: return true
        val allowedTickets = filter.allow ?: listOf()
        val deniedTickets = filter.deny ?: listOf()

        // The tickets are read again on every validate call.
        val userTickets = getTicketGrades.getAllStrings()

        // With no tickets, neither list can match, so the default decides straight away.
        if (userTickets.isEmpty()) {
            if (!filter.filterDefaultBoolean) {
                logTicketDecision(
                    geofenceId,
                    templateId,
                    "Filter default is deny"
                )
            }
            return filter.filterDefaultBoolean
        }

        // The allow list takes priority. Example: tickets [X, Y], allow [Y], deny [X] gives true.
        if (allowedTickets.isNotEmpty() && allowedTickets.any { allowedTicket ->
                userTickets.any { it == allowedTicket }
            }) {
            return true
        } else if (deniedTickets.isNotEmpty() && deniedTickets.any { deniedTicket ->
                userTickets.any { it == deniedTicket }
            }) {
            logTicketDecision(
                geofenceId,
                templateId,
                "User tickets are in list of denied tickets.\n •" +
                        " User tickets: ${userTickets.joinToString()}" +
                        "\n •" +
                        " Denied tickets: ${deniedTickets.joinToString()}"
            )
            return false
        } else {
            // This branch is reached when no list matched or both are empty. A log entry is
            // written only when the default rejects.
            if (!filter.filterDefaultBoolean) {
                logTicketDecision(geofenceId, templateId, "Filter default is deny")
            }
            return filter.filterDefaultBoolean
        }
    }
}
