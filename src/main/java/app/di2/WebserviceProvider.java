/*
 * Builds the JsonS3Webservice from only a Retrofit builder and a base URL via
 * ApiModule.jsonS3Webservice; a null result throws a NullPointerException.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;

import retrofit2.Retrofit;

public final class WebserviceProvider implements e8.e {
  public static JsonS3Webservice provide(Retrofit.Builder builder, String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.jsonS3Webservice(builder, baseUrl));
  }
}
