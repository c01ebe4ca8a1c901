package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

/**
 * API error response payload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiErrorResponse @JsonCreator constructor(
  @JsonProperty("errorCode")
  val errorCode: String,
  @JsonProperty("errorMessage")
  val errorMessage: String,
  @JsonProperty("additionalData")
  val additionalData: JsonNode? = null,
  @JsonProperty("localizedTitle")
  val localizedTitle: String? = null,
  @JsonProperty("localizedMessage")
  val localizedMessage: String? = null,
  @JsonProperty("extraActionButtons")
  val extraActionButtons: List<ApiExtraActionButton>? = null,
)
