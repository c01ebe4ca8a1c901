/*
 * Reads a connection token from the beConnectionToken JSON field into token. The token is null
 * when that field is absent, and other fields are ignored.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 1)
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppDeviceResponse @JsonCreator constructor(
	@JsonProperty("beConnectionToken") val token: String?
)
