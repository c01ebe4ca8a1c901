package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A data privacy document as the backend lists it; the ones accepted are sent back with a
 * registration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchDataPrivacyDoc @JsonCreator constructor(
    @JsonProperty("id") val id: String?,
    @JsonProperty("url") val url: String?,
)
