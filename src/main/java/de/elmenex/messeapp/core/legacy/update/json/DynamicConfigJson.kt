package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

@JsonIgnoreProperties (ignoreUnknown = true)
/**
 * Every section is nullable, so a missing key yields null instead of failing. The JSON key is
 * "solrarix" while the property is hallPlan, and Date parsing follows the mapper's date settings.
 */
data class DynamicConfigJson @JsonCreator constructor(
    @JsonProperty ("permissionScreens") val permissionScreens: List<DynamicPermissionScreensConfigJson>?,
    @JsonProperty ("globalSearch") val globalSearch: DynamicGlobalSearchConfigJson?,
    @JsonProperty ("newDataCheckDelayMinutes") val newDataCheckDelayMinutes: Int?,
    @JsonProperty ("solrarix") val hallPlan: DynamicHallPlanConfigJson?,
    @JsonProperty ("announcementNotificationMinDate") val announcementNotificationMinDate: Date?,
    @JsonProperty ("calendarEntryAvailabilityConfig") val calendarEntryAvailabilityConfig: DynamicCalendarEntryAvailabilityConfigJson?
)
