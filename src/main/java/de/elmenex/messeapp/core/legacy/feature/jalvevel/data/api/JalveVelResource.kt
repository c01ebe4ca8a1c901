package de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api

import team.invitation.web.JalveVelListWebServiceResponse
import team.invitation.web.JalveVelWebServiceResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls return Response so a non-2xx status arrives as a value to check rather than an exception;
 * network failures still throw from the suspend call.
 */
interface JalveVelResource {

    /**
     * Fetches the team invitation with the given id.
     *
     * @param jalveVelId jalveVelId
     * @return [retrofit2.Response]
     */
    @GET("jalvevel/{jalveVelId}")
    suspend fun fetchJalveVel(
        @Path("jalveVelId") jalveVelId: String
    ): Response<JalveVelWebServiceResponse>

    /**
     * Fetches the team invitations whose invitee is the given user.
     *
     * @param userId user id
     * @param nextToken paging token, or null
     * @return [retrofit2.Response]
     */
    @GET("invitee/{userId}/jalvevel")
    suspend fun fetchTeamInvitationsByUserId(
        @Path("userId") userId: String,
        @Query("nextToken") nextToken: String?
    ): Response<JalveVelListWebServiceResponse>

    /**
     * No request body and a Unit result, so success can only be read from the Response status.
     */
    @POST("jalvevel/{jalveVelId}/accept")
    suspend fun acceptJalveVel(
        @Path("jalveVelId") jalveVelId: String
    ): Response<Unit>

    /**
     * Same shape as accept: check the status to learn whether the decline took effect.
     */
    @POST("jalvevel/{jalveVelId}/decline")
    suspend fun declineJalveVel(
        @Path("jalveVelId") jalveVelId: String
    ): Response<Unit>
}
