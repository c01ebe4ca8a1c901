/*
 * Maps a link JSON object, reading "type" into actionType and "param" into actionParam. Its name
 * is a string-to-string map, and Jackson skips unknown fields.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 0)
@JsonIgnoreProperties(ignoreUnknown = true)
data class LinkPropertyJson @JsonCreator constructor(
    @param:JsonProperty("id") val id: String,
    @param:JsonProperty("name") val name: Map<String, String>,
    @param:JsonProperty("type") val actionType: String,
    @param:JsonProperty("param") val actionParam: String
)
