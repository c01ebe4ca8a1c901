/*
 * Maps a response about one access request through Jackson's annotated constructor. It covers the
 * request's status, area, reason, topic and creation time.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * There is no ignoreUnknown here, so how extra keys are handled depends on the mapper's settings.
 * id and status must be present.
 */
data class EventDateAccessStatusResponseJson @JsonCreator constructor(
    @JsonProperty("id")
    val id: String,

    @JsonProperty("restrictedAreaId")
    val restrictedAreaId: String?,

    @JsonProperty("restrictedAreaType")
    val restrictedAreaType: String?,

    @JsonProperty("status")
    val status: EventDateStatus,

    @JsonProperty("requestReason")
    val requestReason: String?,

    @JsonProperty("topic")
    val topic: String?,

    @JsonProperty("createdAt")
    val createdAt: String?
)
