package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Consent document returned from /consentdocument.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiConsentDocument @JsonCreator constructor(
  @JsonProperty("id")
  val id: String,
  @JsonProperty("title")
  val title: String,
  @JsonProperty("description")
  val description: String,
  @JsonProperty("checkboxText")
  val checkboxText: String,
  @JsonProperty("fullTextUrl")
  val fullTextUrl: String,
  @JsonProperty("hasPrivacyImplications")
  val hasPrivacyImplications: Boolean,
  @JsonProperty("type")
  val type: String,
  @JsonProperty("localized")
  val localized: Map<String, ApiConsentDocumentLocalized>?,
)
