/*
 * Point of interest with an icon and optional localized content keyed by string.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiJson @JsonCreator constructor(
    @JsonProperty("icon") val icon: String,
    @JsonProperty("localized") val localized: Map<String, LocalizedPoiContentJson>?
)
