package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The navigation document (webservice "navigation", or the bundled navigation.json).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationWebserviceResponse @JsonCreator constructor(
    @JsonProperty("content") val content: NavigationContentJson
)
