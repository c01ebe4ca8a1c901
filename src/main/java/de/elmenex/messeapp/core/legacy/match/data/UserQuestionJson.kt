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
    @JsonProperty("questionText") val questionText: String? = null,
    @JsonProperty("orderNumber") val orderNumber: Int = 0,
    @JsonProperty("minAnswers") val minAnswers: Int = 0,
    @JsonProperty("maxAnswers") val maxAnswers: Int = 0,
    @JsonProperty("allowUserDefinedAnswerOption") val allowUserDefinedAnswerOption: Boolean = false,
) {
    /**
     * The question without its options; each option links to its question when it is stored.
     */
    fun toUserQuestion(): UserQuestion = UserQuestion().also {
        it.id = id
        it.questionText = questionText
        it.orderNumber = orderNumber
        it.minAnswers = minAnswers
        it.maxAnswers = maxAnswers
        it.allowUserDefinedAnswerOption = allowUserDefinedAnswerOption
    }
}
