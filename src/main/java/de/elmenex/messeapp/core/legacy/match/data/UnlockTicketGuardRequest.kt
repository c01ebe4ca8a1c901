package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Body of a ticket guard unlock: the scanned or typed content.
 */
data class UnlockTicketGuardRequest(
    @field:JsonProperty("content") val content: String,
)
