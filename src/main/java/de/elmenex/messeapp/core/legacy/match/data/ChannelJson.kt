/*
 * Holds a channel's id, names and URL, built by Jackson from JSON through the annotated
 * constructor.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys with no matching property are skipped instead of mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChannelJson @JsonCreator constructor(
	@JsonProperty("id")
	val id: String,
	@JsonProperty("name")
	val name: String?,
	@JsonProperty("slidoName")
	val slidoName: String?,
	@JsonProperty("url")
	val url: String
)
