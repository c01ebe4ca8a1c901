package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A downloadable file of the navigation. A changed version means the local copy is stale; size is
 * in bytes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationFileJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("filename") val filename: String,
    @JsonProperty("url") val url: String,
    @JsonProperty("version") val version: Int,
    @JsonProperty("size") val size: Long
)
