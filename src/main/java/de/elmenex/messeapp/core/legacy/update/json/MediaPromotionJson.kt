/*
 * Describes one promoted media item with the same fields as MediaJson, but its URL comes from the
 * key url, and without ignoreUnknown any unrecognized key fails deserialization under Jackson's
 * default settings.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class MediaPromotionJson
@JsonCreator constructor(
    @JsonProperty("url") val url: String,
    @JsonProperty("version") val version: Long,
    @JsonProperty("thumbnailUrl") val thumbnailUrl: String?,
    @JsonProperty("type") val contentType: String?,
    @JsonProperty("title") val title: String?,
    @JsonProperty("subtitle") val subtitle: String?,
    @JsonProperty("order") val order: String?,
    @JsonProperty("size") val size: String?
)
