/*
 * Retrofit makes this a suspending POST with the person id in the path; the Response wrapper
 * returns error statuses instead of throwing, so callers must check them.
 */
package de.elmenex.messeapp.core.legacy.favorites

import favorites2.SyncRequest
import favorites2.SyncResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface FavoriteSyncResource {
    @POST("{profileId}")
    suspend fun syncFavorites(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") personId: String,
        @Body request: SyncRequest,
    ): Response<SyncResponse>
}
