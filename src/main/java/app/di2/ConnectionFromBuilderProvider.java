/*
 * Turns the injected OkHttpClient.Builder into a client through ApiModule.client and rejects a
 * null result.
 */
package app.di2;

public final class ConnectionFromBuilderProvider implements e8.e {
  public static okhttp3.OkHttpClient provide(okhttp3.OkHttpClient.Builder clientBuilder) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.client(clientBuilder));
  }
}
