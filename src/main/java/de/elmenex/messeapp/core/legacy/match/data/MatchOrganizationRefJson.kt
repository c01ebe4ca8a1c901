/*
 * Pairs a sotUserId with an orgaId. @JvmField exposes both to Java callers as plain public fields.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchOrganizationRefJson(
    @JsonProperty("sotUserId")
    @JvmField
    val sotUserId: String,
    @JsonProperty("orgaId")
    @JvmField
    val orgaId: String
)
