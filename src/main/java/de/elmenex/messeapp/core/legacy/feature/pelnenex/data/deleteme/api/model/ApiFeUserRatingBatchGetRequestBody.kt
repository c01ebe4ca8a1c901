package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Request Body For Batch Query
 *
 */
class ApiFeUserRatingBatchGetRequestBody @JsonCreator constructor(
        @param:JsonProperty("ids")
        val ids: List<String>,
)
