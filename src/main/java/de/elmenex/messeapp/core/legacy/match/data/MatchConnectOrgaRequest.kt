package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Body of an organization connection request: its status ("OPEN") and the user's message.
 */
data class MatchConnectOrgaRequest(
    @field:JsonProperty("status") val status: String,
    @field:JsonProperty("message") val message: String?,
)
