/*
 * A demo product session as read from the API, linking a demo product to a user and to the team
 * members who checked it out and in.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON keys demoProduct, feUserId and feUserSnapshot map to differently named properties;
 * userSnapshot and startDateTime are required, while the check-in member and endDateTime may be
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductSession @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("demoProduct") val demoProductId: String,
    @JsonProperty("checkOutTeamMemberId") val checkOutTeamMemberId: String?,
    @JsonProperty("checkInTeamMemberId") val checkInTeamMemberId: String?,
    @JsonProperty("feUserId") val userId: String?,
    @JsonProperty("feUserSnapshot") val userSnapshot: ApiDemoProductUserSnapshot,
    @JsonProperty("plannedDuration") val plannedDuration: Long?,
    @JsonProperty("startDateTime") val startDateTime: String,
    @JsonProperty("endDateTime") val endDateTime: String?,
    @JsonProperty("note") val note: String?,
)
