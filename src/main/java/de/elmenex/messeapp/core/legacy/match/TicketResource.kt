/*
 * Loads the ticket list as a Call the caller must execute or enqueue, and unlocks a guard on one
 * ticket as a suspend call. Both send the device token plus an optional customData header.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.update.json.TicketWebserviceResponse
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardRequest
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardWebserviceResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit2 interface for the ticket webservice. */
interface TicketResource {

    /**
     * A null customData omits that header entirely rather than sending an empty value, and
     * language goes out as the lang query.
     */
    @GET("list")
    fun tickets(
        @Query("lang") language: String,
        @Header("beConnectionToken") appDeviceToken: String,
        @Header("customData") customData: String?
    ): Call<TicketWebserviceResponse>

    /**
     * Parameter order does not matter to Retrofit, so lang is still appended as a query even
     * though it is declared after the body.
     */
    @POST("ticket/{ticketId}/guard/{guardType}")
    suspend fun unlockTicketGuard(
        @Header("beConnectionToken") appDeviceToken: String,
        @Header("customData") customData: String?,
        @Path("ticketId") ticketId: String,
        @Path("guardType") guardType: String,
        @Body request: UnlockTicketGuardRequest,
        @Query("lang") language: String
    ): Response<UnlockTicketGuardWebserviceResponse>
}
