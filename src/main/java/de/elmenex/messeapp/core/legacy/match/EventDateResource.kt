/*
 * Fetches the first event date of a channel. The device token goes in a header, and timezone,
 * delay, language and base-URL resolution options go as query parameters.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.ChannelFirstEventDateResponseJson
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface EventDateResource {

    /**
     * A null delayTime leaves that parameter out of the URL entirely, and resolveChannelBaseUrl is
     * sent as the text true or false.
     */
    @GET("channel/{channelId}")
    suspend fun getChannelFirstEventDate(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("channelId") channelId: String,
        @Query("timezoneOffset") timezoneOffset: String,
        @Query("delayTime") delayTime: String?,
        @Query("lang") lang: String,
        @Query("resolveChannelBaseUrl") resolveChannelBaseUrl: Boolean
    ): Response<ChannelFirstEventDateResponseJson>

}
