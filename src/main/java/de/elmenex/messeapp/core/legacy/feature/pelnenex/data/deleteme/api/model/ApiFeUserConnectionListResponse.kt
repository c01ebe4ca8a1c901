/*
 * One page of connections, exposed through PagedResults with its results list and a nullable
 * nextToken.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.fetch.PagedResults

/**
 * results must be present, while nextToken may be absent or null; unknown fields are dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserConnectionListResponse @JsonCreator constructor(
    @JsonProperty(value = "results") override val results: List<ApiFeUserConnection>,
    @JsonProperty(value = "nextToken") override val nextToken: String?,
) : PagedResults<ApiFeUserConnection>
