package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A single Organization to which a person is assigned.
 * @property id the id of the organization
 * @property visibleAsContact whether the organization is visible as a contact
 * @property showroomStandby flag indicating whether the organization is a showroom standby
 * @property isMainContact flag indicating whether the organization is the main contact
 * @property name the name of the organization
 */
data class PersonOrganization(
    @JsonProperty("id") val id: String,
    @JsonProperty("visibleAsContact") val visibleAsContact: Boolean?,
    @JsonProperty("showroomStandby") val showroomStandby: Boolean?,
    @JsonProperty("isMainContact") val isMainContact: Boolean?,
    @JsonProperty("name") val name: String?,
)
