package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * IdRef model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiIdRef @JsonCreator constructor(
        @param:JsonProperty("id")
        val id: String,
)
