/*
 * Holds the slot length in minutes for calendar entry availability; a missing key leaves it null,
 * and other keys are ignored.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties (ignoreUnknown = true)
data class DynamicCalendarEntryAvailabilityConfigJson @JsonCreator constructor(
    @JsonProperty("timeSlotIntervalMinutes") val timeSlotIntervalMinutes: Int?
)
