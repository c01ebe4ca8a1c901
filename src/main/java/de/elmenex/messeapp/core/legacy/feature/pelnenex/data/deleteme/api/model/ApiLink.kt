package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Link model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiLink @JsonCreator constructor(
        @param:JsonProperty("url")
        val url: String,
        @param:JsonProperty("text")
        val text: String,
        @param:JsonProperty("localized")
        val localized: Map<String, ApiLinkLocalized>,
)
