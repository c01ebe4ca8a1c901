/*
 * Creates the Retrofit.Builder from ApiModule.simpleXmlRetrofitBuilder for the given OkHttpClient;
 * a null result throws a NullPointerException.
 */
package app.di2;

import retrofit2.Retrofit;

public final class RetrofitBuilderFromClientProvider implements e8.e {
  public static Retrofit.Builder provide(okhttp3.OkHttpClient client) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.simpleXmlRetrofitBuilder(client));
  }
}
