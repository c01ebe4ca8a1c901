/*
 * Relation between a source user and a target user, carrying its status and chat mute state plus
 * an optional viewed flag, note and timestamps.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key created maps to createdAt, and timestamps stay raw strings. Under default settings,
 * a status or chatStatus string that matches no enum constant fails the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserConnection @JsonCreator constructor(
    @JsonProperty(value = "sourceFeUserId") val sourceFeUserId: String,
    @JsonProperty(value = "targetFeUserId") val targetFeUserId: String,
    @JsonProperty(value = "status") val status: ApiFeUserConnectionStatus,
    @JsonProperty(value = "chatStatus") val chatStatus: ApiFeUserChatStatus,
    @JsonProperty(value = "viewed") val viewed: Boolean?,
    @JsonProperty(value = "note") val note: String?,
    @JsonProperty(value = "lastChatActivity") val lastChatActivity: String?,
    @JsonProperty(value = "created") val createdAt: String?
)
