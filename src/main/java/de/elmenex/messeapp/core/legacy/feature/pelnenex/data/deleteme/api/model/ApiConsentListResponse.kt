package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.fetch.PagedResults

/**
 * Paged list of consents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiConsentListResponse @JsonCreator constructor(
  @JsonProperty("results")
  override val results: List<ApiConsent>,
  @JsonProperty("nextToken")
  override val nextToken: String?,
) : PagedResults<ApiConsent>
