package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An organization connection request as stored by the backend; message is the one sent with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchConnectOrgaResponse @JsonCreator constructor(
    @JsonProperty("status") val status: String?,
    @JsonProperty("message") val message: String?,
)
