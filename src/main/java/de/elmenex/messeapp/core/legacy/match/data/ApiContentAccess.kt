/*
 * Holds the restricted-area access status that Jackson reads from a JSON object's status field;
 * Jackson skips any other fields in that object.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 1)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiContentAccess @JsonCreator constructor(
	@JsonProperty("status") val status: ApiUserRestrictedAreaAccessStatus,
)
