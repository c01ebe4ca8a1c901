/*
 * Wraps the results array of a batch reply as a list of ApiFeUser objects.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * results is non-null, so a missing or null field fails construction; extra fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserBatchGetResponse @JsonCreator constructor(
    @JsonProperty(value = "results") val results: List<ApiFeUser>
)
