/*
 * Holds a passage feature's JSON properties: a type string and a hall_id.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Both fields are non-nullable, and other keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoPassagePropertiesJson @JsonCreator constructor(
    @JsonProperty("type")
    val type: String,

    @JsonProperty("hall_id")
    val hallId: String
)
