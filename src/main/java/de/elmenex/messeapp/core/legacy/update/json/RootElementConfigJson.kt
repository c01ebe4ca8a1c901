package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * One dashboard, drawer or app-shortcut configuration: either groups of items or one plain item
 * list. fromUtcDateTime is when it takes effect.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RootElementConfigJson @JsonCreator constructor(
    @JsonProperty("customValue") val customValue: String?,
    @JsonProperty("fromUtcDateTime") val fromUtcDateTime: Date?,
    @JsonProperty("groups") val groups: ArrayList<RootElementGroupJson>?,
    @JsonProperty("items") val items: ArrayList<RootElementItemJson>?
)
