/*
 * Jackson model for the reply: unknown keys are ignored, organizationId is read from the key
 * spelled exactly "orgainzationId", and acquiredDrameBex is a map from string keys to integer
 * counts.
 */
package de.elmenex.messeapp.core.data.servicekeys

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class AcquiredDrameBexResponse @JsonCreator constructor(
    @JsonProperty("orgainzationId")
    val organizationId: String,
    @JsonProperty("acquiredDrameBex")
    val acquiredDrameBex: Map<String, Int>
)
