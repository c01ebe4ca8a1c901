/*
 * Declares Retrofit calls that read FE users: a paged list, a paged search, a batch lookup by POST
 * and a single fetch by id. All four take an optional lang query that is left out of the URL when
 * null. Each returns the raw Response for the caller to check.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Resource for FE users.
 *
 * Endpoints:
 * - GET /feuser (list)
 * - GET /search/feuser (search)
 * - POST /batch-get/feuser (batch get)
 * - GET /feuser/{feUserId}
 */
interface FeUserResource {
  /**
   * itemsPerPage is a non-null Int here, so it is always sent, unlike the nullable page sizes in
   * the other resources.
   */
  @GET("feuser")
  suspend fun list(
    @Query("nextToken") nextToken: String?,
    @Query("itemsPerPage") itemsPerPage: Int,
    @Query("lang") lang: String?,
  ): Response<ApiFeUserListResponse>

  /**
   * categoryFilters is sent under the query name filters. Every null search argument is omitted,
   * so passing null leaves that filter unset.
   */
  @GET("search/feuser")
  suspend fun search(
    @Query("nextToken") nextToken: String?,
    @Query("searchParam") searchParam: String?,
    @Query("filters") categoryFilters: String?,
    @Query("countryCodes") countryCodes: String?,
    @Query("languages") languages: String?,
    @Query("itemsPerPage") itemsPerPage: Int,
    @Query("lang") lang: String?,
  ): Response<ApiFeUserListResponse>

  /**
   * The ids to fetch travel in the JSON body, while lang still goes in the query string.
   */
  @POST("batch-get/feuser")
  suspend fun batchGet(
    @Body body: ApiFeUserBatchGetRequestBody,
    @Query("lang") lang: String?,
  ): Response<ApiFeUserBatchGetResponse>

  @GET("feuser/{feUserId}")
  suspend fun get(
    @Path("feUserId") feUserId: String,
    @Query("lang") lang: String?,
  ): Response<ApiFeUser>
}
