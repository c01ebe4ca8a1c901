/*
 * Lists channels and reads one channel's info. Unlike the other resources, these calls send no
 * beConnectionToken header and take no query parameters.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.ChannelInfoJson
import de.elmenex.messeapp.core.legacy.match.data.ChannelListResponseJson
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface MeetingResource {

    @GET("channels")
    suspend fun list(): Response<ChannelListResponseJson>

    @GET("channel/{channelId}")
    suspend fun getChannelInfo(@Path("channelId") channelId: String): Response<ChannelInfoJson>
}
