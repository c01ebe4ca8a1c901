/*
 * Jackson builds each tag from JSON through the annotated constructor, pairing an id with an
 * EnDeLabel.
 */
package de.elmenex.messeapp.core.legacy.favorites

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class ApiUserClassificationTag @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: EnDeLabel,
)
