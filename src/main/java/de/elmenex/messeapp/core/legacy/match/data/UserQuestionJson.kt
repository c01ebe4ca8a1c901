package de.elmenex.messeapp.core.legacy.match.data

import app.userdata2.UserQuestion
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A profile question with its answer options (sent when includeAnswerOptions is true).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserQuestionJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("answerOptions") val answerOptions: List<UserAnswerOptionJson>?,
) {
    /** A new UserQuestion with this id; its answer options are stored apart and link back to it. */
    fun toUserQuestion(): UserQuestion = UserQuestion().also { it.id = id }
}
