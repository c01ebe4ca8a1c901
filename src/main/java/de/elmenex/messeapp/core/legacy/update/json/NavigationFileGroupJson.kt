package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A group of files that share one base URL; each file's url is relative to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationFileGroupJson @JsonCreator constructor(
    @JsonProperty("baseurl") val baseurl: String,
    @JsonProperty("files") val files: ArrayList<NavigationFileJson>
)
