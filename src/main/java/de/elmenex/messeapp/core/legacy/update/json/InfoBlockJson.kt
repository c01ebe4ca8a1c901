/*
 * Carries an info block read from JSON: a string-keyed map of LocalizedLocationContentJson, lists
 * of arrival and departure navigation ids, and single entry and exit navigation ids.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field is nullable, so an absent key gives null rather than an empty map or list. The lists
 * come back as mutable ArrayList instances.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class InfoBlockJson @JsonCreator constructor(
        @JsonProperty("localized") val localized: Map<String, LocalizedLocationContentJson>?,
        @JsonProperty("arrivalNavigationIds") val arrivalNavigationIds: ArrayList<String>?,
        @JsonProperty("departureNavigationIds") val departureNavigationIds: ArrayList<String>?,
        @JsonProperty("entryNavigationId") val entryNavigationId: String?,
        @JsonProperty("exitNavigationId") val exitNavigationId: String?
)
