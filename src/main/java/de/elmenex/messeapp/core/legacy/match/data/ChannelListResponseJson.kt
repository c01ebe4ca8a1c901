/*
 * Wraps the list of channel entries found under the JSON key "channels".
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class ChannelListResponseJson @JsonCreator constructor(
	@JsonProperty("channels")
	val channels: List<ChannelInfoJson>
)
