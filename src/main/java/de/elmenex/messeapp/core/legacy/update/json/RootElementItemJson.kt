package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A tile or entry pointing at the navigation item targetId. An entry without title or targetId is
 * skipped by the parser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RootElementItemJson @JsonCreator constructor(
    @JsonProperty("title") val title: String?,
    @JsonProperty("targetId") val targetId: String?,
    @JsonProperty("icon") val icon: String?,
    @JsonProperty("iconSelected") val iconSelected: String?,
    @JsonProperty("iconMode") val iconMode: String?
)
