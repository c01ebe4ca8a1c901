/*
 * Builds the JsonS3Webservice from a Retrofit builder, a built OkHttpClient and a base URL via
 * ApiModule.jsonS3WebserviceWithClient; a null result throws a NullPointerException.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;

import retrofit2.Retrofit;

public final class JsonS3WebserviceProvider implements e8.e {
  public static JsonS3Webservice provide(Retrofit.Builder builder, okhttp3.OkHttpClient client, String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.jsonS3WebserviceWithClient(builder, client, baseUrl));
  }
}
