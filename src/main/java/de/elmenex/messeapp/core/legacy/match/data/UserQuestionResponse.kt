package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * questions is null when the response is incomplete.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserQuestionResponse @JsonCreator constructor(
    @JsonProperty("questions") val questions: List<UserQuestionJson>?,
)
