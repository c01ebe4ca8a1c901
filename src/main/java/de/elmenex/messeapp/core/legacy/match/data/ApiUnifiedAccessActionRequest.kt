/*
 * Request body that pairs an access action, written in lowercase, with an optional free-text
 * reason that may be null.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 1)
data class ApiUnifiedAccessActionRequest @JsonCreator constructor(
	@JsonProperty("action") val action: ApiUnifiedAccessAction,
	@JsonProperty("requestReason") val requestReason: String?
)
