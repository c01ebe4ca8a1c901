package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * File model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFile @JsonCreator constructor(
        @param:JsonProperty("url")
        val url: String,
        @param:JsonProperty("contentType")
        val contentType: String?,
)
