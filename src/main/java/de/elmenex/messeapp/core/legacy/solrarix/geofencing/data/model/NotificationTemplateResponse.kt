/*
 * Describes one geofence notification template as Jackson reads it, with every field nullable and
 * unknown fields ignored.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class NotificationTemplateResponse @JsonCreator constructor(
  @JsonProperty("deleted")
  val deleted: Boolean?,

  @JsonProperty("entityId")
  val entityId: String?,

  @JsonProperty("entityType")
  val entityType: String?,

  @JsonProperty("id")
  val id: String?,

  @JsonProperty("text")
  val text: String?,

  @JsonProperty("selector")
  val selector: JsonNode?,
)
