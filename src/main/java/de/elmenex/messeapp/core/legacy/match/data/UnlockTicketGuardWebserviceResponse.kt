package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import de.elmenex.messeapp.core.legacy.update.json.TicketJson

/**
 * The tickets that an unlock opened; a missing list arrives as an empty one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UnlockTicketGuardWebserviceResponse @JsonCreator constructor(
    @JsonProperty("unlockedTickets") val unlockedTickets: List<TicketJson> = emptyList(),
)
