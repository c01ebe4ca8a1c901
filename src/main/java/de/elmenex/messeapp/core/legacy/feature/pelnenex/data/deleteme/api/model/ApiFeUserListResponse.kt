/*
 * One page of user records, implementing PagedResults with its results list and a nullable
 * nextToken.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.fetch.PagedResults

/**
 * A missing results field fails construction, while nextToken may be omitted; unknown keys are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserListResponse @JsonCreator constructor(
    @JsonProperty(value = "results") override val results: List<ApiFeUser>,
    @JsonProperty(value ="nextToken") override val nextToken: String?
) : PagedResults<ApiFeUser>
