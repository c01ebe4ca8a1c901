/*
 * Holds a point-of-interest category read from JSON, with its name and order key given as
 * string-to-string maps.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The parent field uses this same class, so an ancestor chain is read as nested objects. Extra
 * keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoPoiCategoryJson @JsonCreator constructor(
    @JsonProperty("id")
    val id: String,

    @JsonProperty("name")
    val name: Map<String, String>,

    @JsonProperty("orderKey")
    val orderKey: Map<String, String>,

    @JsonProperty("parent")
    val parent: GeoPoiCategoryJson?
)
