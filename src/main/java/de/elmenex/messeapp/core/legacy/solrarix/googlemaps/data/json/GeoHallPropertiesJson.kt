/*
 * Holds the properties of a hall map feature as Jackson reads them from JSON: a name, a display
 * point, a level id, optional stroke and fill styling for the normal and inactive states, and an
 * enabled flag.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped. Each styling field takes either its snake_case key or the hyphenated
 * alias. Inactive fill opacity also accepts the mixed inactive-fill_opacity spelling. Only name,
 * displayPoint and levelId are non-nullable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoHallPropertiesJson @JsonCreator constructor(
    @JsonProperty("name")
    val name: String,

    @JsonProperty("display_point")
    val displayPoint: GeoPointJson,

    @JsonProperty("level_id")
    val levelId: String,

    @JsonAlias("stroke-width")
    @JsonProperty("stroke_width")
    val strokeWidth: Float?,

    @JsonProperty("stroke")
    val stroke: String?,

    @JsonAlias("stroke-opacity")
    @JsonProperty("stroke_opacity")
    val strokeOpacity: Float?,

    @JsonProperty("fill")
    val fill: String?,

    @JsonAlias("fill-opacity")
    @JsonProperty("fill_opacity")
    val fillOpacity: Float?,

    @JsonAlias("inactive-fill")
    @JsonProperty("inactive_fill")
    val inactiveFill: String?,

    @JsonAlias("inactive-fill-opacity", "inactive-fill_opacity")
    @JsonProperty("inactive_fill_opacity")
    val inactiveFillOpacity: Float?,

    @JsonAlias("inactive-stroke")
    @JsonProperty("inactive_stroke")
    val inactiveStroke: String?,

    @JsonAlias("inactive-stroke-opacity")
    @JsonProperty("inactive_stroke_opacity")
    val inactiveStrokeOpacity: Float?,

    @JsonAlias("inactive-stroke-width")
    @JsonProperty("inactive_stroke_width")
    val inactiveStrokeWidth: Float?,

    @JsonProperty("enabled")
    val enabled: Boolean?
)
