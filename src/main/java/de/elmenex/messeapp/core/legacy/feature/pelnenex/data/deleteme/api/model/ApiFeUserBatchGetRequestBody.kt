/*
 * Serializes to a JSON object with a single ids array, written in the order given.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class ApiFeUserBatchGetRequestBody @JsonCreator constructor(
    @JsonProperty(value = "ids") val ids: List<String>
)
