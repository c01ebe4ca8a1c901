/*
 * Maps a geo unit's JSON properties to a category and hall id. Jackson builds it through the
 * annotated constructor, and fields not listed here are ignored.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 1)
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoUnitPropertiesJson @JsonCreator constructor(
    @param:JsonProperty("category") val category: String,
    @param:JsonProperty("hall_id") val hallId: String
)
