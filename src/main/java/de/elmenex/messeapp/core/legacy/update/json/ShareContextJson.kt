package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Texts offered when a navigation item is shared.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ShareContextJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("title") val title: String?,
    @JsonProperty("shorttext") val shorttext: String?,
    @JsonProperty("text") val text: String?
)
