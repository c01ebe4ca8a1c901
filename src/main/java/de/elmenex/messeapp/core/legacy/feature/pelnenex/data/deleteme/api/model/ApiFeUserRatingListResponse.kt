package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import app.fetch.PagedResults

/**
 * Full list response for fe userRating data
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserRatingListResponse @JsonCreator constructor(
        @JsonProperty("results")
        override val results: List<ApiFeUserRating>,
        @JsonProperty("nextToken")
        override val nextToken: String?,
) : PagedResults<ApiFeUserRating>
