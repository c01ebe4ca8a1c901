/*
 * Holds two counts read from JSON, unviewedRequested and unviewedConnected, both as non-null Long
 * values; Jackson ignores any other properties in the payload.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchUnviewedConnectionsResponse @JsonCreator constructor(
    @JsonProperty("unviewedRequested")
    val unviewedRequested: Long,
    @JsonProperty("unviewedConnected")
    val unviewedConnected: Long,
)
