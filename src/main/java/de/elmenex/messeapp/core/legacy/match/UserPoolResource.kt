/*
 * Starts deletion of a user with a bodyless POST to initdeletion, and parses the reply into the
 * same MatchLogoutResponse type the profile logout uses.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.MatchLogoutResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface UserPoolResource {

    @POST("user/{userId}/initdeletion")
    suspend fun deleteProfile(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("userId") userId: String
    ): Response<MatchLogoutResponse>

}
