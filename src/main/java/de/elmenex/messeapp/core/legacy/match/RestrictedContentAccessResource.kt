/*
 * Checks and changes a user's access to an entity addressed by type and id, and reads that
 * entity's contingent usage. The access calls share one path, GET to read and POST to act, and
 * both parse into ApiContentAccessResponse.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccessContingentResponse
import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccessResponse
import de.elmenex.messeapp.core.legacy.match.data.ApiUnifiedAccessActionRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface RestrictedContentAccessResource {

    @GET("type/{entityType}/id/{entityId}/access/user/{userId}")
    suspend fun checkAccess(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("entityType") entityType: String,
        @Path("entityId") entityId: String,
        @Path("userId") userId: String
    ): Response<ApiContentAccessResponse>

    /**
     * The action travels in the ApiUnifiedAccessActionRequest body, so this single endpoint serves
     * both creating and managing access. The reply uses the same response type as checkAccess.
     */
    @POST("type/{entityType}/id/{entityId}/access/user/{userId}")
    suspend fun createOrManageAccess(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("entityType") entityType: String,
        @Path("entityId") entityId: String,
        @Path("userId") userId: String,
        @Body body: ApiUnifiedAccessActionRequest
    ): Response<ApiContentAccessResponse>

    /**
     * Takes no userId, so the contingent is read for the entity as a whole rather than per user.
     */
    @GET("type/{entityType}/id/{entityId}/contingent")
    suspend fun getContingentUsageForEntity(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("entityType") entityType: String,
        @Path("entityId") entityId: String
    ): Response<ApiContentAccessContingentResponse>

}
