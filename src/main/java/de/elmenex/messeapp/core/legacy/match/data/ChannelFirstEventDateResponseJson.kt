/*
 * Maps a reply that carries a current and a next event date. Each date is parsed as EventDateJson
 * and is null when missing, and unknown fields are skipped during parsing.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 0)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChannelFirstEventDateResponseJson @JsonCreator constructor(
	@JsonProperty("currentEventDate") val currentEventDate: EventDateJson?,
	@JsonProperty("nextEventDate") val nextEventDate: EventDateJson?
)
