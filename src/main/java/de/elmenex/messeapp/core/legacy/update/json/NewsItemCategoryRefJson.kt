/*
 * One category reference of a news item, decoded by Jackson from the short keys r and d.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class NewsItemCategoryRefJson @JsonCreator constructor(
        @JsonProperty("r") val idRef: String,
        @JsonProperty("d") val direct: Boolean?) {
}
