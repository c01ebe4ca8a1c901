/*
 * Reads and sets a front-end user's registration for an event date. Both calls address the same
 * feuser and eventdate path and differ only in HTTP method.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.FeUserEventDateInterestWebserviceResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface FeUserEventDateInterestsResource {

    @GET("feuser/{profileId}/eventdate/{eventDateId}")
    suspend fun getUserRegistrationStatusForEventDate(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("eventDateId") eventDateId: String
    ): Response<FeUserEventDateInterestWebserviceResponse>

    /**
     * Declares no body parameter and returns Response<Void>, so success can only be read from the
     * status code, for example isSuccessful on a 2xx reply.
     */
    @POST("feuser/{profileId}/eventdate/{eventDateId}")
    suspend fun registerUserForEventDate(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("eventDateId") eventDateId: String
    ): Response<Void>
}
