/*
 * Creates the Retrofit.Builder from ApiModule.jacksonRetrofitBuilder using an unbuilt
 * OkHttpClient.Builder and the Jackson ObjectMapper; a null result throws a NullPointerException.
 */
package app.di2;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Retrofit;

public final class RetrofitBuilderProvider implements e8.e {
  public static Retrofit.Builder provide(okhttp3.OkHttpClient.Builder clientBuilder, ObjectMapper mapper) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.jacksonRetrofitBuilder(clientBuilder, mapper));
  }
}
