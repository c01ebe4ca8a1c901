package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Additional UI action attached to an error response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiExtraActionButton @JsonCreator constructor(
  @JsonProperty("localizedTitle")
  val localizedTitle: String,
  @JsonProperty("actionType")
  val actionType: String?,
  @JsonProperty("actionParam")
  val actionParam: String?,
)
