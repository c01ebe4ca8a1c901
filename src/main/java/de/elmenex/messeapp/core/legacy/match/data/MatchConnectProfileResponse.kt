package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The answer to a profile connection or registration: the device's new JWT and the profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchConnectProfileResponse @JsonCreator constructor(
    @JsonProperty("token") val token: String,
    @JsonProperty("profile") val profile: MatchPersonJson,
)
