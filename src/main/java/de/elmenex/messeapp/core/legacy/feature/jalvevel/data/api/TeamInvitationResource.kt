package de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api

import team.invitation.web.TeamInvitationListWebServiceResponse
import team.invitation.web.TeamInvitationWebServiceResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls return Response so a non-2xx status arrives as a value to check rather than an exception;
 * network failures still throw from the suspend call.
 */
interface TeamInvitationResource {

    /**
     * Fetches the team invitation with the given id.
     *
     * @param teamInvitationId teamInvitationId
     * @return [retrofit2.Response]
     */
    @GET("jalvevel/{jalveVelId}")
    suspend fun fetchTeamInvitation(
        @Path("jalveVelId") teamInvitationId: String
    ): Response<TeamInvitationWebServiceResponse>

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
    ): Response<TeamInvitationListWebServiceResponse>

    /**
     * No request body and a Unit result, so success can only be read from the Response status.
     */
    @POST("jalvevel/{jalveVelId}/accept")
    suspend fun acceptTeamInvitation(
        @Path("jalveVelId") teamInvitationId: String
    ): Response<Unit>

    /**
     * Same shape as accept: check the status to learn whether the decline took effect.
     */
    @POST("jalvevel/{jalveVelId}/decline")
    suspend fun declineTeamInvitation(
        @Path("jalveVelId") teamInvitationId: String
    ): Response<Unit>
}
