package app.di2;

import retrofit2.Retrofit;

public final class RetrofitBuilderFromClientProvider implements e8.e {
  /**
   * Returns the Simple XML Retrofit builder and takes an already built client.
   */
  public static Retrofit.Builder provide(okhttp3.OkHttpClient client) {
    return e8.d.c(ApiModule.INSTANCE.simpleXmlRetrofitBuilder(client));
  }
}
