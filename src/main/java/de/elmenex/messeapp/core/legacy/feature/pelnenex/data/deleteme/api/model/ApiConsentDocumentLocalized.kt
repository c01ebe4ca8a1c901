package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Localized consent document content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiConsentDocumentLocalized @JsonCreator constructor(
  @JsonProperty("title")
  val title: String,
  @JsonProperty("description")
  val description: String,
  @JsonProperty("checkboxText")
  val checkboxText: String,
  @JsonProperty("fullTextUrl")
  val fullTextUrl: String,
)
