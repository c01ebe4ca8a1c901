/*
 * Builds the JsonS3SeriesOfTopicsWebservice via ApiModule from a Retrofit builder, a built
 * OkHttpClient and a base URL; a null result throws a NullPointerException.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.update.json.JsonS3SeriesOfTopicsWebservice;

import retrofit2.Retrofit;

public final class SeriesOfTopicsWebserviceProvider implements e8.e {
  public static JsonS3SeriesOfTopicsWebservice provide(Retrofit.Builder builder, okhttp3.OkHttpClient client,
      String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.seriesOfTopicsWebservice(builder, client, baseUrl));
  }
}
