/*
 * Wraps the ticket webservice response. Jackson fills tickets from its "tickets" array and ignores
 * all other top-level keys.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
data class TicketWebserviceResponse @JsonCreator constructor(
        @JsonProperty("tickets") val tickets: ArrayList<TicketJson>
)
