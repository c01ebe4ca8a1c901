/*
 * Maps a JSON object that gives, for one restricted area id, the contingent together with the used
 * and free counts. Unknown fields are ignored, and the class does not check how the three numbers
 * relate.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 1)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiContentAccessContingentResponse @JsonCreator constructor(
	@JsonProperty("restrictedAreaId") val restrictedAreaId: String,
	@JsonProperty("contingent") val contingent: Int,
	@JsonProperty("used") val used: Int,
	@JsonProperty("free") val free: Int
)
