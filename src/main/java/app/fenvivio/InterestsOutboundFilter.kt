/*
 * Decides whether an outbound geofence notification may go to the user, based on the interests in
 * the user's profile. It compares those interests with the allow and deny lists in the selector's
 * interests filter. An allow match wins before any deny match. With no match, or with no profile,
 * the result is the filter's default. Each rejection is written to StateMachineLogService, stamped
 * with the time from DateGenerator.
 */
package app.fenvivio

import app.backend.UserProfileRepository
import app.di2.DateGenerator
import app.geofence.notification.GeofenceNotification
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import geofencing.log.StateMachineLogService
import javax.inject.Inject

class InterestsOutboundFilter @Inject constructor(
    private val userProfileHelper: UserProfileRepository,
    private val stateMachineLogService: StateMachineLogService,
    private val dateProvider: DateGenerator
) : OutboundFilter.Rule {

    /**
     * Saves an entry tagged "Interests" for the given geofence and template. Every call in
     * validate happens just before it returns false.
     */
    private suspend fun logInterestsDecision(
        geofenceId: String,
        templateId: String,
        message: String
    ) {
        stateMachineLogService.saveLogEntry(
            GeofenceNotification.OutboundNotification(
                geofenceId = geofenceId,
                templateId = templateId,
                filterKind = "Interests",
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
        // With no selector or no interests filter, this rule places no restriction and passes.
        val filter = target?.interestsFilter ?: return true
        // Null lists become empty lists, so the isNotEmpty checks below skip them.
        val allowedInterests = filter.allow ?: listOf()
        val deniedInterests = filter.deny ?: listOf()

        val userProfile = userProfileHelper.getProfile()
        if (userProfile != null) {
            val userInterests = userProfile.interests

            // The allow list is checked first, so an interest found in both lists passes. Example:
            // user [A, B], allow [A], deny [B] gives true without logging.
            if (allowedInterests.isNotEmpty() && allowedInterests.any { allowedInterest ->
                    userInterests.any { it == allowedInterest }
                }) {
                return true
            } else if (deniedInterests.isNotEmpty() && deniedInterests.any { deniedInterest ->
                    userInterests.any { it == deniedInterest }
                }) {
                logInterestsDecision(
                    geofenceId,
                    templateId,
                    "User interest is in list of denied interests.\n •" +
                            " User interests: ${userInterests.joinToString()}" +
                            " \n •" +
                            " Denied interests: ${deniedInterests.joinToString()}"
                )
                return false
            } else {
                // This branch is reached when neither list matches or both are empty. The log
                // entry is written only when the default rejects.
                if (!filter.filterDefaultBoolean) {
                    logInterestsDecision(geofenceId, templateId, "Filter default is deny")
                }
                return filter.filterDefaultBoolean
            }
        } else {
            // Without a profile no list can match, so only the filter default decides.
            if (!filter.filterDefaultBoolean) {
                logInterestsDecision(geofenceId, templateId, "Filter default is deny")
            }
            return filter.filterDefaultBoolean
        }
    }
}
