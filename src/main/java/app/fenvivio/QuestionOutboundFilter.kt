/*
 * Decides whether an outbound notification may go out, based on the user's answers to profile
 * questions. Only selector questions flagged isAnswered take part. The rule passes as soon as one
 * of them matches a user answer. A missing or empty filter passes. A missing profile, an empty
 * answer list or no match rejects, and each rejection is logged with the tag "User Question".
 */
package app.fenvivio

import app.backend.UserProfileRepository
import app.di2.DateGenerator
import app.geofence.notification.GeofenceNotification
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import geofencing.log.StateMachineLogService
import javax.inject.Inject

class QuestionOutboundFilter @Inject constructor(
    private val stateMachineLogService: StateMachineLogService,
    private val userProfileHelper: UserProfileRepository,
    private val dateProvider: DateGenerator,
) : OutboundFilter.Rule {

    private suspend fun logQuestionDecision(
        geofenceId: String,
        templateId: String,
        message: String
    ) {
        stateMachineLogService.saveLogEntry(
            GeofenceNotification.OutboundNotification(
                geofenceId = geofenceId,
                templateId = templateId,
                filterKind = "User Question",
                message = message,
                date = dateProvider.generate()
            )
        )
    }

    override suspend fun validate(
        geofenceId: String,
        templateId: String,
        target: Selector?
    ): Boolean {
        // Questions with isAnswered false are dropped here. If none remain, the next line passes
        // the rule.
        val questionFilter = target?.questionFilter?.filter { it.isAnswered } ?: return true
        if (questionFilter.isEmpty()) return true

        val userProfile = userProfileHelper.getProfile()
        // A null profile counts as having no answers, so it is rejected.
        val userProfileAnswers = userProfile?.answers ?: emptyList()
        if (userProfileAnswers.isNullOrEmpty()) {
            logQuestionDecision(geofenceId, templateId, "User profile answers are empty or null")
            return false
        }

        for (question in questionFilter) {
            // find takes the first user answer for this question id. Any further answers with the
            // same id are ignored.
            val matchingAnswer = userProfileAnswers.find { it.userQuestionId == question.questionId }

            if (matchingAnswer != null) {
                // An answer without an option id, shown as "custom answer" in the log, cannot
                // match and moves on to the next question.
                if (matchingAnswer.userAnswerOptionId == null) continue
                val answerIds = question.answerIds
                // A question with null or empty answerIds accepts any chosen option. Example:
                // question q1 with answerIds [a2] and user answer q1/a2 returns true.
                if (answerIds.isNullOrEmpty() ||
                    answerIds.contains(matchingAnswer.userAnswerOptionId)
                ) {
                    return true
                }
            }
        }

        // The log lists every selector question, including those dropped by the isAnswered filter
        // above.
        logQuestionDecision(
            geofenceId,
            templateId,
            """
                User question ids: ${userProfileAnswers.joinToString { it.userQuestionId }}\n
                Filter question ids: ${target?.questionFilter.orEmpty().mapNotNull { it.questionId }.joinToString()}\n
                User answer ids: ${userProfileAnswers.joinToString { it.userAnswerOptionId ?: "custom answer" }}\n
                Filter answers ids: ${target?.questionFilter.orEmpty().joinToString { it.answerIds.toString() }}
                """.trimIndent()
        )

        return false
    }
}
