/*
 * Holds the hall plan settings read from JSON. All five fields are nullable, so an absent or null
 * key leaves that property null, and code reading it must handle null.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DynamicHallPlanConfigJson @JsonCreator constructor(
        @JsonProperty("permissionBannerIntervalInMinutes") val permissionBannerIntervalInMinutes: Int?,
        @JsonProperty("standsFillColor") val standsFillColor: String?,
        @JsonProperty("standsStrokeColor") val standsStrokeColor: String?,
        @JsonProperty("userLocation") val userLocation: String?,
        @JsonProperty("comingSoon") val comingSoon: Boolean?
)
