/*
 * Holds localized variants of four user text fields and serves as the value type of
 * ApiFeUser.localized.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field is nullable, so any subset may be present and the rest read as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserLocalized @JsonCreator constructor(
    @JsonProperty("position") val position: String?,
    @JsonProperty("industry") val industry: String?,
    @JsonProperty("salutation") val salutation: String?,
    @JsonProperty("infoText") val infoText: String?
)
