package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Body of a profile connection: the user's login token.
 */
data class MatchConnectProfileRequest(
    @field:JsonProperty("token") val token: String,
)
