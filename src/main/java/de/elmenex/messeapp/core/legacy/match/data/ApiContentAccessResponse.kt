/*
 * Wraps the optional result object of an access reply. Result is null when the JSON lacks that
 * field or holds null, and extra fields are ignored.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 1)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiContentAccessResponse @JsonCreator constructor(
	@JsonProperty("result") val result: ApiContentAccess?
)
