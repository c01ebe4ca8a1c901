/*
 * Declares Retrofit calls for ratings held by one FE user: a batch lookup by POST, a paged list,
 * and the single rating about one target user. Each call returns the raw Response, so callers
 * check the status before reading the body.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRating
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRatingBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRatingBatchGetResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRatingListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Resource for FE user ratings.
 *
 * Endpoints:
 * - POST /feuser/{feUserId}/batch-get/feuserrating
 * - GET /feuser/{feUserId}/feuserrating
 * - GET /feuser/{feUserId}/feuserrating/{targetFeUserId}
 */
interface FeUserRatingResource {
  /**
   * The lookup goes in an ApiFeUserRatingBatchGetRequestBody serialized as the JSON body; the
   * batch-get segment sits under the user's path.
   */
  @POST("feuser/{feUserId}/batch-get/feuserrating")
  suspend fun batchGetByFeUser(
    @Path("feUserId") feUserId: String,
    @Body body: ApiFeUserRatingBatchGetRequestBody,
  ): Response<ApiFeUserRatingBatchGetResponse>

  /**
   * A null nextToken or itemsPerPage is omitted from the query; pass the previous page's nextToken
   * to continue.
   */
  @GET("feuser/{feUserId}/feuserrating")
  suspend fun listByFeUser(
    @Path("feUserId") feUserId: String,
    @Query("nextToken") nextToken: String?,
    @Query("itemsPerPage") itemsPerPage: Int?,
  ): Response<ApiFeUserRatingListResponse>

  @GET("feuser/{feUserId}/feuserrating/{targetFeUserId}")
  suspend fun get(
    @Path("feUserId") feUserId: String,
    @Path("targetFeUserId") targetFeUserId: String,
  ): Response<ApiFeUserRating>
}
