/*
 * Maps one news entry from compact JSON keys onto a Kotlin value through Jackson's creator
 * constructor. Nested category refs, media, links, persons and tags are decoded into their own
 * JSON classes. Only id and title are non-null; every list may be absent and then stays null.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Unknown keys are skipped at this level only, since the nested classes carry no such annotation.
 * The date text has no zone, so Jackson reads it in the time zone it is configured with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsItemJson @JsonCreator constructor(
        @JsonProperty("i") val id: String,
        @JsonProperty("o") val exhibitorId: String?,
        @JsonProperty("d") @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss") val date: Date?,
        @JsonProperty("t") val title: String,
        @JsonProperty("st") val subtitle: String?,
        @JsonProperty("tx") val text: String?,
        @JsonProperty("ty") val type: String?,
        @JsonProperty("wr") val url: String?,
        @JsonProperty("iu") val logo: String?,
        @JsonProperty("biu") val backgroundImageUrl: String?,
        @JsonProperty("ca") val categoryIds: ArrayList<NewsItemCategoryRefJson>?,
        @JsonProperty("me") val mediaItems: ArrayList<NewsItemMediaJson>?,
        @JsonProperty("li") val links: ArrayList<LinkJson>?,
        @JsonProperty("p") val persons: ArrayList<NewsItemPersonJson>?,
        @JsonProperty("tg") val tags: ArrayList<TagJson>?,
        @JsonProperty("eu") val externalUrl: String?) {
}
