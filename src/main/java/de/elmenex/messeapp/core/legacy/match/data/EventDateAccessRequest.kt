/*
 * Request body that carries a single reason string under the key requestReason.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
data class EventDateAccessRequest(
    @JsonProperty
    val requestReason: String
)
