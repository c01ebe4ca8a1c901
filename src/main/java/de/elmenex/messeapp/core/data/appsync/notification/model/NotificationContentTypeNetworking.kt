/*
 * Jackson target for a networking notification payload carrying a user name plus an optional type,
 * action and sender id.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * title, text and userName are non-null and must be present; the JSON key userId binds to
 * senderId, and unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationContentTypeNetworking @JsonCreator constructor (
    @JsonProperty("title") val title: String,
    @JsonProperty("text") val text: String,
    @JsonProperty("userName") val userName: String,
    @JsonProperty("type") val type: String?,
    @JsonProperty("action") val action: String?,
    @JsonProperty("userId") val senderId: String?
)
