/*
 * Reads an answer option from JSON and turns it into the app's AnswerOption model.
 */
package de.elmenex.messeapp.core.legacy.match.data

import app.userdata2.AnswerOption
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key feUserDefined fills the userDefined property, and null fields are left out when
 * written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class UserAnswerOptionJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("value") val value: String,
    @JsonProperty("orderNumber") val orderNumber: Int,
    @JsonProperty("feUserDefined") val userDefined: Boolean
) {
    /**
     * Creates a new AnswerOption and copies id, value, orderNumber and userDefined into it one to
     * one.
     */
    fun toUserAnswerOption(): AnswerOption = AnswerOption().also {
        it.id = id
        it.value = value
        it.orderNumber = orderNumber
        it.userDefined = userDefined
    }
}
