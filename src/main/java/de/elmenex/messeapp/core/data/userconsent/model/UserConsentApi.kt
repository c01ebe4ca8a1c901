/*
 * Retrofit endpoints for user consent: fetch the document list for a language, read the user's
 * per-document states, and post updated states. Each call sends the device token in the
 * beConnectionToken header.
 */
package de.elmenex.messeapp.core.data.userconsent.model

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserConsentApi {

    @GET("consentdocuments")
    suspend fun getConsentDocuments(
        @Header("beConnectionToken") appDeviceToken: String,
        @Query("lang") lang: String
    ): ConsentDocumentsResponse

    @GET("consent")
    suspend fun getUserConsentDocumentsState(
        @Header("beConnectionToken") appDeviceToken: String
    ): UserConsentDocumentsStateResponse

    /**
     * Returns Response<Unit>, so callers check the HTTP status instead of reading a parsed body.
     */
    @Headers("Content-Type: application/json")
    @POST("consent")
    suspend fun setUserConsentDocumentsState(
        @Header("beConnectionToken") appDeviceToken: String,
        @Body request: UserConsentDocumentsStateRequest
    ): Response<Unit>
}
