/*
 * Holds one profile attribute: its answer options, whether user-defined answers are allowed, the
 * min and max answer counts, and its order number.
 */
package app.profile.edit

import app.userdata2.AnswerOption

data class EditUserProfileAttribute(
    val id: String,
    val title: String,
    val answerOptions: List<AnswerOption>,
    val allowUserDefinedAnswerOption: Boolean,
    val minAnswerCount: Int,
    val maxAnswerCount: Int,
    val orderNumber: Int
)
