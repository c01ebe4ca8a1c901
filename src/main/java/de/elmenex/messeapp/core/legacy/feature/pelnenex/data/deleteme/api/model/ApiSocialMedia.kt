/*
 * Jackson builds this from a JSON object through the annotated constructor. It maps each of the
 * six network keys to a nullable string.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Keys other than these six are skipped rather than failing deserialization, and an absent key
 * leaves its property null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiSocialMedia @JsonCreator constructor(
        @param:JsonProperty("linkedin")
        val linkedin: String?,
        @param:JsonProperty("youtube")
        val youtube: String?,
        @param:JsonProperty("twitter")
        val twitter: String?,
        @param:JsonProperty("pinterest")
        val pinterest: String?,
        @param:JsonProperty("instagram")
        val instagram: String?,
        @param:JsonProperty("tiktok")
        val tiktok: String?,
)
