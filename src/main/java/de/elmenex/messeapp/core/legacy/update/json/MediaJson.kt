/*
 * Describes one media item read from JSON, with its URL under the short key u; unknown keys are
 * skipped.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaJson
/**
 * Only url and version are non-null; order and size are kept as strings, so any numeric sorting or
 * comparison needs parsing first.
 */
@JsonCreator constructor(
    @JsonProperty("u") val url: String,
    @JsonProperty("version") val version: Long,
    @JsonProperty("thumbnailUrl") val thumbnailUrl: String?,
    @JsonProperty("type") val contentType: String?,
    @JsonProperty("title") val title: String?,
    @JsonProperty("subtitle") val subtitle: String?,
    @JsonProperty("order") val order: String?,
    @JsonProperty("size") val size: String?
)
