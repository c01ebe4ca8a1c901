package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Full response for fe userRating data
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserRatingBatchGetResponse @JsonCreator constructor(
        @JsonProperty("results")
        val results: List<ApiFeUserRating>,
)
