/*
 * Wraps the chat message that a push carries as a JSON string in its actionParam field, so Jackson
 * can read it with unknown fields ignored.
 */
package de.elmenex.messeapp.core.legacy.gcm

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ProcessChatMessageActionParamJson @JsonCreator constructor(
  @JsonProperty("message")
  val message: ChatMessageJson,
)
