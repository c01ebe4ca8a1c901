package app.fenvivio

import app.di2.DateGenerator
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import app.geofence.notification.GeofenceNotification.OutboundNotification
import geofencing.log.StateMachineLogService
import app.backend.UserProfileRepository
import javax.inject.Inject

class CountryOutboundFilter @Inject constructor(
  private val userProfileHelper: UserProfileRepository,
  private val stateMachineLogService: StateMachineLogService,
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

  override suspend fun validate(
    geofenceId: String,
    templateId: String,
    target: Selector?
  ): Boolean {
    // A selector without a country filter puts no restriction on the notification and writes no
    // log entry.
    val filters = target?.countriesFilter ?: return true
    // Missing lists count as empty, so a profile with no list entries still ends in
    // filterDefaultBoolean.
    val allowed = filters.allow.orEmpty()
    val denied = filters.deny.orEmpty()

    // If a user profile is set, an allowed country passes before the deny list is checked
    userProfileHelper.getProfile()?.let { profile ->
      val currentCountry = profile.countryCode
      // This return leaves validate, so the fallback below runs only when no profile is set.
      // Countries are compared by exact string equality, so letter case must match.
      return when {
        allowed.any { it == currentCountry } -> true
        denied.any { it == currentCountry } -> false.also {
          logRejection(
              geofenceId, templateId,
              "User country is in list of denied countries.\n" +
                  " • User country: $currentCountry \n" +
                  " • Denied countries: ${denied.joinToString()}"
          )
        }

        // Since the above didn't resolve to a bool, we don't have a specific rule for this case.
        // The default filter value is the fallback.
        else -> filters.filterDefaultBoolean.also {
          if (!it) {
            logRejection(geofenceId, templateId, "Filter default is deny")
          }
        }
      }
    }

    // We don't have specific rules, so the default value is fallen back on
    return filters.filterDefaultBoolean.also {
      if (!it) {
        logRejection(geofenceId, templateId, "Filter default is deny")
      }
    }
  }

  companion object {
    private const val FILTER_NAME = "Country"
  }
}
