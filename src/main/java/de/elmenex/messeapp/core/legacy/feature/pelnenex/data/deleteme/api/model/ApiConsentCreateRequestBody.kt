package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Consent create request body for POST /feuser/{id}/consent.
 */
class ApiConsentCreateRequestBody @JsonCreator constructor(
  @JsonProperty("consentDocumentId")
  val consentDocumentId: String,
  @JsonProperty("state")
  val state: Boolean,
)
