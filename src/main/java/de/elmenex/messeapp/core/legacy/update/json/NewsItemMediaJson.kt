/*
 * One media attachment of a news item, read by Jackson. Only url and version are non-null, and
 * order and size stay raw strings rather than numbers.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class NewsItemMediaJson @JsonCreator constructor(
        @JsonProperty("u") val url: String,
        @JsonProperty("v") val version: Long,
        @JsonProperty("tu") val thumbnailUrl: String?,
        @JsonProperty("ty") val contentType: String?,
        @JsonProperty("title") val title: String?,
        @JsonProperty("subtitle") val subtitle: String?,
        @JsonProperty("o") val order: String?,
        @JsonProperty("size") val size: String?) {
}
