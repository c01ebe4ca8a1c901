/*
 * Jackson reads an organization entry into this class, ignoring unknown properties, and leaves out
 * null values when writing it. toPersonOrganization copies it into the plain PersonOrganization
 * model.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * See [PersonOrganization]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class PersonOrganizationJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("visibleAsContact") val visibleAsContact: Boolean?,
    @JsonProperty("showroomStandby") val showroomStandby: Boolean?,
    @JsonProperty("isMainContact") val isMainContact: Boolean?,
    @JsonProperty("name") val name: String?,
) {

    /**
     * Copies every field unchanged except name, which is trimmed, so " Hall 3 " becomes "Hall 3";
     * a null name stays null.
     */
    fun toPersonOrganization(): PersonOrganization {
        return PersonOrganization(
            id,
            visibleAsContact,
            showroomStandby,
            isMainContact,
            name?.trim()
        )
    }
}
