/*
 * Jackson target for a chat-message notification payload, mapping short JSON keys such as msgId
 * and convId onto longer property names.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All five properties are non-null String, so a payload that lacks any of these keys cannot
 * produce an instance; extra keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationContentTypeMessage @JsonCreator constructor (

    @JsonProperty("msgId") val messageId: String,
    @JsonProperty("msgContent") val messageContent: String,
    @JsonProperty("msgCreatedAt") val messageCreatedAt: String,
    @JsonProperty("convId") val conversationId: String,
    @JsonProperty("authorId") val authorId: String,
)
