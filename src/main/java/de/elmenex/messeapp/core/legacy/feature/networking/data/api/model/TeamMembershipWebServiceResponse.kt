/*
 * Jackson model for one team membership entry, built through the annotated constructor from five
 * named JSON properties. Unknown properties are ignored, and createdAt is kept as an unparsed
 * string.
 */
package de.elmenex.messeapp.core.legacy.feature.networking.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TeamMembershipWebServiceResponse @JsonCreator constructor(
    @JsonProperty(value = "personId")
    val personId: String,

    @JsonProperty(value = "organizationId")
    val organizationId: String,

    @JsonProperty(value = "createdAt")
    val createdAt: String,

    @JsonProperty(value = "shareContactsWithTeam")
    val shareContactsWithTeam: Boolean,

    @JsonProperty(value = "visibleAsContact")
    val visibleAsContact: Boolean
)
