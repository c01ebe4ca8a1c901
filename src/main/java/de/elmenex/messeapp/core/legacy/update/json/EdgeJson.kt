/*
 * Holds one weighted edge read from JSON: a type string, a target string and a Double weight.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * type and target are non-null, so a missing or null value fails deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EdgeJson @JsonCreator constructor(
        @JsonProperty("type") val type: String,
        @JsonProperty("target") val target: String,
        @JsonProperty("weight") val weight: Double
)
