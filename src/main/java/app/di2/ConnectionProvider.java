/*
 * Supplies an OkHttpClient from ApiModule.clientWithProgress for the given progress interceptor; a
 * null result throws a NullPointerException.
 */
package app.di2;

import app.http.ProgressInterceptor;

public final class ConnectionProvider implements e8.e {
  public static okhttp3.OkHttpClient provide(ProgressInterceptor interceptor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.clientWithProgress(interceptor));
  }
}
