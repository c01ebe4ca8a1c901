/*
 * Holds one channel's state as Jackson reads it from JSON. Jackson builds it through the annotated
 * constructor, and each parameter takes the value of the JSON key named in its annotation.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The name, the redundant URL, the thumbnail URL and the current event date may be null. The
 * remaining fields are declared non-null.
 */
data class ChannelInfoJson @JsonCreator constructor(
	@JsonProperty("channelId")
	val channelId: String,
	@JsonProperty("name")
	val name: String?,
	@JsonProperty("isLive")
	val isLive: Boolean,
	@JsonProperty("isLocked")
	val isLocked: Boolean,
	@JsonProperty("url")
	val url: String,
	@JsonProperty("resolvedUrl")
	val resolvedUrl: String,
	@JsonProperty("redundantUrl")
	val redundantUrl: String?,
	@JsonProperty("resolvedThumbnailUrl")
	val resolvedThumbnailUrl: String?,
	@JsonProperty("currentEventDate")
	val currentEventDate: CurrentEventDateJson?,
)
