package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A missing list arrives as an empty one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchDataPrivacyDocsResponse @JsonCreator constructor(
    @JsonProperty("dataPrivacyDocs") val dataPrivacyDocs: List<MatchDataPrivacyDoc> = emptyList(),
)
