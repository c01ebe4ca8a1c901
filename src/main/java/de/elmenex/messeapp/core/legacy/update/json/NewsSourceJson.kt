/*
 * Holds one news source entry that Jackson reads from JSON.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All three keys are non-null strings, so a missing or null value fails the read.
 */
data class NewsSourceJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("type") val type: String,
    @JsonProperty("url") val url: String
)
