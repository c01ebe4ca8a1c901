/*
 * Holds localized name, opening and info texts read from JSON; unknown keys are skipped, and a
 * missing or null field fails construction because none is nullable.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LocalizedContentJson
@JsonCreator constructor(
    @JsonProperty("name") val name: String,
    @JsonProperty("opening") val opening: String,
    @JsonProperty("info") val info: String
)
