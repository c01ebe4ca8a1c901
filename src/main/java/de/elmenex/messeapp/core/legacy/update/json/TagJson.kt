package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A tag of a news item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TagJson @JsonCreator constructor(
    @JsonProperty("tagName") val tagName: String
)
