/*
 * Body sent by DemoProductSessionResource.checkIn to close a session.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All three fields are non-null here, unlike note at creation, so a check-in always sends a note
 * string.
 */
class ApiDemoProductSessionCheckInRequestBody @JsonCreator constructor(
    @JsonProperty("checkInTeamMemberId") val checkInTeamMemberId: String,
    @JsonProperty("endDateTime") val endDateTime: String,
    @JsonProperty("note") val note: String,
)
