/*
 * Declares Retrofit calls that read FE-user-to-FE-user connections. Two calls list them in pages,
 * one for a user within a user pool and one for an organization in a topic. A third fetches the
 * single connection between two users. The two list calls share the status, nextToken and
 * itemsPerPage filters. Each call returns the raw Response, so non-2xx statuses reach the caller
 * instead of being thrown.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserConnection
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserConnectionListResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserConnectionStatus
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Resource for FE user connections (FE user to FE user).
 *
 * Endpoints:
 * - GET /topic/{topic}/organization/{org}/feuserconnection
 * - GET /userpool/{userPoolId}/feuser/{feUserId}/feuserconnection
 * - GET /userpool/{userPoolId}/feuser/{feUserId}/feuserconnection/{targetId}
 */
interface FeUserConnectionResource {
  /**
   * A null status, nextToken or itemsPerPage is left out of the URL entirely, so the server
   * decides those values.
   */
  @GET("userpool/{userPoolId}/feuser/{feUserId}/feuserconnection")
  suspend fun listByFeUser(
    @Path("userPoolId") userPoolId: String,
    @Path("feUserId") feUserId: String,
    @Query("status") status: ApiFeUserConnectionStatus?,
    @Query("nextToken") nextToken: String?,
    @Query("itemsPerPage") itemsPerPage: Int?,
  ): Response<ApiFeUserConnectionListResponse>

  /**
   * Addresses the pair by feUserId and targetFeUserId, both URL-encoded into the path.
   */
  @GET("userpool/{userPoolId}/feuser/{feUserId}/feuserconnection/{targetFeUserId}")
  suspend fun get(
    @Path("userPoolId") userPoolId: String,
    @Path("feUserId") feUserId: String,
    @Path("targetFeUserId") targetFeUserId: String,
  ): Response<ApiFeUserConnection>

  /**
   * Follows the same query rules as listByFeUser, keyed by topic and organization.
   */
  @GET("topic/{topicName}/organization/{organizationId}/feuserconnection")
  suspend fun listByOrganization(
    @Path("topicName") topicName: String,
    @Path("organizationId") organizationId: String,
    @Query("status") status: ApiFeUserConnectionStatus?,
    @Query("nextToken") nextToken: String?,
    @Query("itemsPerPage") itemsPerPage: Int?,
  ): Response<ApiFeUserConnectionListResponse>
}
