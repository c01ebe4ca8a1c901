/*
 * Binds one group of a root element config; Jackson fills its item list through the constructor
 * and drops unknown JSON fields.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RootElementGroupJson @JsonCreator constructor(
    @JsonProperty("items") val items: ArrayList<RootElementItemJson>
)
