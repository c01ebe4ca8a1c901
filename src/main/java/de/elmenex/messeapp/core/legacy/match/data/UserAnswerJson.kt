/*
 * Carries one answer as an option id, a free value, or both.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Null fields are left out when written and unknown keys are ignored when read, so either field
 * can travel alone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class UserAnswerJson @JsonCreator constructor(
    @JsonProperty("optionId") val optionId: String?,
    @JsonProperty("value") val value: String?
)
