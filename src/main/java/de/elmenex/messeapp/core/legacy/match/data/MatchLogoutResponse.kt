/*
 * Logout response whose JSON key beConnectionToken is read into the Kotlin property named token.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchLogoutResponse @JsonCreator constructor(
    @JsonProperty("beConnectionToken")
    val token: String
)
