/*
 * Holds one link read from JSON under short keys; all fields are nullable, and without
 * ignoreUnknown an unrecognized key fails under Jackson's default settings.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class LinkJson
@JsonCreator constructor(
    @JsonProperty("ty") val type: String?,
    @JsonProperty("u") val target: String?,
    @JsonProperty("t") val title: String?
)
