/*
 * Body sent by DemoProductSessionResource.create to open a session for a demo product.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * demoProductId is written under the JSON key demoProduct; plannedDuration and note are the only
 * nullable fields, and the end time is absent here because ApiDemoProductSessionCheckInRequestBody
 * carries it.
 */
class ApiDemoProductSessionCreateRequestBody @JsonCreator constructor(
    @JsonProperty("demoProduct") val demoProductId: String,
    @JsonProperty("checkOutTeamMemberId") val checkOutTeamMemberId: String,
    @JsonProperty("feUserId") val feUserId: String,
    @JsonProperty("plannedDuration") val plannedDuration: Long?,
    @JsonProperty("startDateTime") val startDateTime: String,
    @JsonProperty("note") val note: String?,
)
