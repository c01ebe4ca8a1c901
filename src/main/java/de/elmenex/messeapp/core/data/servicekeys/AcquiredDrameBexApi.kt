/*
 * Retrofit endpoint that fetches the acquired DrameBex counts for one organization, authenticated
 * by the device token in the beConnectionToken header.
 */
package de.elmenex.messeapp.core.data.servicekeys

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface AcquiredDrameBexApi {

    @GET("organization/{organizationId}/")
    suspend fun getAcquiredDrameBex(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("organizationId") organizationId: String
    ): AcquiredDrameBexResponse
}
