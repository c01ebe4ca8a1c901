/*
 * Maps a logo's placement JSON into a nested GeoPointJson display point plus width, height and
 * rotation as doubles. Jackson reads it through the annotated constructor and skips unknown
 * fields.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 0)
@JsonIgnoreProperties(ignoreUnknown = true)
data class LogoJson @JsonCreator constructor(
    @param:JsonProperty("display_point") val displayPoint: GeoPointJson,
    @param:JsonProperty("width") val width: Double,
    @param:JsonProperty("height") val height: Double,
    @param:JsonProperty("rotation") val rotation: Double
)
