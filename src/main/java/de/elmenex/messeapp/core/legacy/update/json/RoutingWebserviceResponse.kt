package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The routing graph (routing.json): settings, an info block and the nodes with their edges.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RoutingWebserviceResponse @JsonCreator constructor(
    @JsonProperty("config") val config: ConfigJson?,
    @JsonProperty("info") val info: InfoBlockJson?,
    @JsonProperty("nodes") val nodes: ArrayList<NodeJson>
)
