/*
 * Holds one answer to a user question: the question id, an optional chosen option id and an
 * optional free value.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

data class UserAnswer(
    @JsonProperty("userQuestionId") val userQuestionId: String,
    @JsonProperty("userAnswerOptionId") val userAnswerOptionId: String?,
    @JsonProperty("value") val value: String?
)
