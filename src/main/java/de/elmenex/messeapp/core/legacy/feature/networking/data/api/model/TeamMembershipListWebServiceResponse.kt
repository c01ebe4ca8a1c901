/*
 * Jackson model for the membership list response: the JSON "entries" array maps to entries, and
 * other top-level properties are ignored instead of failing deserialization.
 */
package de.elmenex.messeapp.core.legacy.feature.networking.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TeamMembershipListWebServiceResponse @JsonCreator constructor(
    @JsonProperty(value = "entries")
    val entries: List<TeamMembershipWebServiceResponse>
)
