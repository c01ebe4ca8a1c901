/*
 * Creates the GeofenceApi through GeofenceApiModule from a base URL, a Retrofit.Builder and an
 * OkHttpClient that the graph supplies; a null result throws a NullPointerException.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeofenceApi;

import retrofit2.Retrofit;

public final class GeofenceApiProvider implements e8.e {
  public static GeofenceApi provide(String baseUrl, Retrofit.Builder builder, okhttp3.OkHttpClient client) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(GeofenceApiModule.GeofenceApiProvider.provideGeofenceApi(baseUrl, builder, client));
  }
}
