/*
 * Declares the Retrofit endpoints for demo products: a paged listing, a fetch by id and a batch
 * fetch by a list of ids. Each one suspends and returns the raw Retrofit Response, so a non-2xx
 * status comes back as a value to check rather than as a thrown exception.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DemoProductResource {

    /**
     * Retrofit leaves out a null query value, so a first call sends no nextToken; later calls pass
     * the nextToken from the previous ApiDemoProductListResponse.
     */
    @GET("demoproduct")
    suspend fun list(@Query("nextToken") nextToken: String?): Response<ApiDemoProductListResponse>

    @GET("demoproduct/{demoProductId}")
    suspend fun get(@Path("demoProductId") demoProductId: String): Response<ApiDemoProduct>

    @POST("batch-get/demoproduct")
    suspend fun batchGet(@Body body: ApiDemoProductBatchGetRequestBody): Response<ApiDemoProductBatchGetResponse>
}
