package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A user's registration for an event date; registered is false when the backend leaves it out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FeUserEventDateInterestWebserviceResponse @JsonCreator constructor(
    @JsonProperty("eventDateId") val eventDateId: String?,
    @JsonProperty("registered") val registered: Boolean = false,
)
