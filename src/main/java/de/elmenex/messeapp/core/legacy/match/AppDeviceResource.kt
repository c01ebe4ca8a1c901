/*
 * Declares the Retrofit calls that create and later update an app device. Both send a token in the
 * beConnectionToken header and an AppDeviceRequest body, and return Response, so HTTP errors come
 * back as values.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.AppDeviceRequest
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AppDeviceResource {

    /**
     * The dot path resolves to the base URL itself, so creation posts to the service root rather
     * than under the appdevice segment that updates use.
     */
    @POST(".")
    suspend fun createAppDevice(
        @Header("beConnectionToken") sotJsonWebToken: String,
        @Body request: AppDeviceRequest
    ): Response<AppDeviceResponse>

    @PUT("appdevice/{appDeviceId}")
    suspend fun updateAppDevice(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("appDeviceId") appDeviceId: String,
        @Body request: AppDeviceRequest
    ): Response<AppDeviceResponse>

}
