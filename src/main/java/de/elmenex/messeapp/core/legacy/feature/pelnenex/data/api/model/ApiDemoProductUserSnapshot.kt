/*
 * Name of the user as stored on a session, read from its feUserSnapshot key.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Both names are nullable, so display code must handle either or both being absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductUserSnapshot @JsonCreator constructor(
    @JsonProperty("firstName") val firstName: String?,
    @JsonProperty("lastName") val lastName: String?,
)
