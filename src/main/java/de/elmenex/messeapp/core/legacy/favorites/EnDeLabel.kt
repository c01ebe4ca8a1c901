/*
 * Jackson builds this from a JSON object with two required string keys, en and de.
 */
package de.elmenex.messeapp.core.legacy.favorites

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class EnDeLabel @JsonCreator constructor(
    @JsonProperty("en") val en: String,
    @JsonProperty("de") val de: String,
)
