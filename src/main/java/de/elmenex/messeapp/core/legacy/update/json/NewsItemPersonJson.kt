/*
 * Links a news item to a person and that person's function, both by id reference strings.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class NewsItemPersonJson @JsonCreator constructor(
        @JsonProperty("r") val idRef: String,
        @JsonProperty("fr") val functionIdRef: String
) {
}
