/*
 * Fetches user questions for the given language from feuserquestion, with includeAnswerOptions
 * sent as the text true or false and the device token in the header.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.UserQuestionResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface UserQuestionResource {

    @GET("feuserquestion")
    suspend fun getUserQuestions(
        @Header("beConnectionToken") appDeviceToken: String,
        @Query("includeAnswerOptions") includeAnswerOptions: Boolean,
        @Query("lang") lang: String
    ): Response<UserQuestionResponse>

}
