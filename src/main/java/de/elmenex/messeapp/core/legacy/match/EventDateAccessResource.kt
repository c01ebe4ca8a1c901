/*
 * Writes and reads one user's access status for a private event date through a PUT and a GET on
 * the same path.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.EventDateAccessRequest
import de.elmenex.messeapp.core.legacy.match.data.EventDateAccessStatusResponseJson
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface EventDateAccessResource {

    /**
     * The PUT carries an EventDateAccessRequest body, and its reply is parsed into the same status
     * type the GET returns. Path values are URL-encoded, so an id containing a slash stays one
     * segment.
     */
    @PUT("privateevent/{eventDateId}/access/user/{userId}")
    suspend fun createEventDateAccessRequest(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("eventDateId") eventDateId: String,
        @Path("userId") userId: String,
        @Body request: EventDateAccessRequest
    ): Response<EventDateAccessStatusResponseJson>

    @GET("privateevent/{eventDateId}/access/user/{userId}")
    suspend fun getEventDateAccessStatus(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("eventDateId") eventDateId: String,
        @Path("userId") userId: String
    ): Response<EventDateAccessStatusResponseJson>
}
