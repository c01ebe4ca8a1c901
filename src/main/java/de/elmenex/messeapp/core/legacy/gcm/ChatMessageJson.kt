/*
 * Describes one chat message as Jackson reads it from JSON, ignoring unknown fields; id, timestamp
 * and message are declared non-null, while the conversation, sender and receiver ids may be null.
 */
package de.elmenex.messeapp.core.legacy.gcm

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Of these fields, FcmListenerService reads only convId, to compare it with the stored active
 * conversation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChatMessageJson @JsonCreator constructor(
  @JsonProperty("id")
  val id: String,

  @JsonProperty("convId")
  val convId: String?,

  @JsonProperty("senderId")
  val senderId: String?,

  @JsonProperty("receiverId")
  val receiverId: String?,

  @JsonProperty("timestamp")
  val timestamp: String,

  @JsonProperty("message")
  val message: String,
)
