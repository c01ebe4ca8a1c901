package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.fetch.PagedResults

/**
 * Paged list of consent documents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiConsentDocumentListResponse @JsonCreator constructor(
  @JsonProperty("results")
  override val results: List<ApiConsentDocument>,
  @JsonProperty("nextToken")
  override val nextToken: String?,
) : PagedResults<ApiConsentDocument>
