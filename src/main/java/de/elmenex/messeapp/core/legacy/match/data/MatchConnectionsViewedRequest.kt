package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The profile ids whose connections have been viewed.
 */
data class MatchConnectionsViewedRequest(
    @field:JsonProperty("profileIds") val profileIds: ArrayList<String>,
)
