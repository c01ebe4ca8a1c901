/*
 * JSON body for device registration. The caller sets any of the optional, mutable fields, and the
 * body always adds the platform kind and the language.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale

@StabilityInferred(parameters = 0)
data class AppDeviceRequest(
	@JsonProperty var deviceToken: String? = null,
	@JsonProperty var sotUserId: String? = null,
	@JsonProperty var pushInterests: List<String>? = null,
	@JsonProperty var oldEndpointArn: String? = null,
	@JsonProperty var movementProfileId: String? = null
) {
	@JsonProperty
	val kind = "android"

	/**
	 * Read from the default locale when the object is created, for example "de".
	 */
	@JsonProperty
	val language: String = Locale.getDefault().language
}
