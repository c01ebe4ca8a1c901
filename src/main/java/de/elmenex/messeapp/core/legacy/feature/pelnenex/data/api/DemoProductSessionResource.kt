/*
 * Declares the Retrofit endpoints for demo product sessions: a paged listing, a fetch by id, a
 * batch fetch, creation and check-in. Every method suspends and returns the Retrofit Response, so
 * callers read the status code instead of catching HTTP errors. Create sends the demo product, the
 * check-out team member and the user, and returns the new session. Check-in later addresses that
 * same session by its id and sends the check-in member and the end time.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionCheckInRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionCreateRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DemoProductSessionResource {

    /**
     * Paging works as in DemoProductResource.list: a null nextToken is left out of the query, and
     * each page's nextToken is passed into the next call.
     */
    @GET("demoproductsession")
    suspend fun list(@Query("nextToken") nextToken: String?): Response<ApiDemoProductSessionListResponse>

    @GET("demoproductsession/{demoProductSessionId}")
    suspend fun get(@Path("demoProductSessionId") demoProductSessionId: String): Response<ApiDemoProductSession>

    @POST("batch-get/demoproductsession")
    suspend fun batchGet(@Body body: ApiDemoProductSessionBatchGetRequestBody): Response<ApiDemoProductSessionBatchGetResponse>

    @POST("demoproductsession")
    suspend fun create(@Body body: ApiDemoProductSessionCreateRequestBody): Response<ApiDemoProductSession>

    /**
     * The Unit return type discards any response body, so the caller learns only the status of the
     * check-in.
     */
    @PATCH("demoproductsession/{demoProductSessionId}/checkin")
    suspend fun checkIn(
        @Path("demoProductSessionId") demoProductSessionId: String,
        @Body body: ApiDemoProductSessionCheckInRequestBody,
    ): Response<Unit>
}
