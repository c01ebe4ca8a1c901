/*
 * One node from update JSON: an id and type, an optional status, an optional map of localized
 * content, optional points of interest, and edges.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored, and edges, unlike pois, must not be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NodeJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("type") val type: String,
    @JsonProperty("status") val status: String?,
    @JsonProperty("localized") val localizedBlock: Map<String, LocalizedContentJson>?,
    @JsonProperty("pois") val pois: ArrayList<PoiJson>?,
    @JsonProperty("edges") val edges: ArrayList<EdgeJson>
)
