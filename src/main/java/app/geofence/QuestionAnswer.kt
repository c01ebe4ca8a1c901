package app.geofence

import com.google.gson.annotations.SerializedName

class QuestionAnswer {
    @SerializedName("questionId")
    var questionId: String? = null
        /**
         * Setters are private, so outside code cannot reassign these.
         */
        private set

    @SerializedName("answerIds")
    var answerIds: List<String>? = null
        private set
    /**
     * False when questionId is null, answerIds is null, or answerIds is empty.
     */
    val isAnswered: Boolean
        /**
         * Checks, if question of this answer is answered.
         *
         * @return `true`, if question is answered.
         */
        get() = questionId != null && (answerIds != null && !answerIds!!.isEmpty())
}
