/*
 * Creates the GeofenceApi Retrofit service from the given base URL, builder and client. Setting
 * both on the shared builder replaces its earlier values, and baseUrl must end with "/".
 */
package app.di2

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeofenceApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class GeofenceApiModule {
    companion object GeofenceApiProvider {
        fun provideGeofenceApi(
            baseUrl: String,
            retrofitBuilder: Retrofit.Builder,
            client: OkHttpClient,
        ): GeofenceApi {
            return retrofitBuilder
                .client(client)
                .baseUrl(baseUrl)
                .build()
                .create(GeofenceApi::class.java)
        }
    }
}
