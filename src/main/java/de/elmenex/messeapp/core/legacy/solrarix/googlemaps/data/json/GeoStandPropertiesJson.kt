package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Properties of a stand polygon. Unknown keys are ignored; name, display_point and hall_id are
 * required, the label priority defaults to 0 and a stand without logo_place shows no logo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoStandPropertiesJson @JsonCreator constructor(
    @param:JsonProperty("name") val name: String,
    @param:JsonProperty("display_point") val displayPoint: GeoPointJson,
    @param:JsonProperty("hall_id") val hallId: String,
    @param:JsonProperty("priority") val priority: Double = 0.0,
    @param:JsonProperty("logo_place") val logoPlace: LogoJson? = null
)
