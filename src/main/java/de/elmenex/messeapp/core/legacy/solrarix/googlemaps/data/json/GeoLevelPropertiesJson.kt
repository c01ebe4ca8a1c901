/*
 * Holds a map level's JSON properties: its ordinal, short name and optional default flag.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored, and only default is nullable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoLevelPropertiesJson @JsonCreator constructor(
    @JsonProperty("ordinal")
    val ordinal: Int,

    @JsonProperty("short_name")
    val shortName: String,

    @JsonProperty("default")
    val default: Boolean?
)
