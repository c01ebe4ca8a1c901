package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Consent response from /feuser/{id}/consent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiConsent @JsonCreator constructor(
  @JsonProperty("id")
  val id: String,
  @JsonProperty("userId")
  val userId: String,
  @JsonProperty("consentDocumentId")
  val consentDocumentId: String,
  @JsonProperty("state")
  val accepted: Boolean,
  @JsonProperty("upToDate")
  val upToDate: Boolean,
)
