/*
 * Supplies the OkHttpClient.Builder that ApiModule assembles from the activity tracker and the
 * cache-control, progress, auth-token and branding-header interceptors.
 */
package app.di2;

import app.http.CacheControlInterceptor;
import app.http.ProgressInterceptor;
import network.AuthTokenInterceptor;
import network.BrandingHeaderInterceptor;
import app.runtime.ActivityTracker;

public final class ConnectionBuilderProvider implements e8.e {
  public static okhttp3.OkHttpClient.Builder provide(ActivityTracker activityTracker,
      CacheControlInterceptor cacheControlInterceptor, ProgressInterceptor progressInterceptor,
      AuthTokenInterceptor authTokenInterceptor,
      BrandingHeaderInterceptor brandingHeaderInterceptor) {
    // Arguments go to ApiModule.clientBuilder in the order of its parameters; a null builder from
    // it throws a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.clientBuilder(activityTracker, cacheControlInterceptor, progressInterceptor, authTokenInterceptor, brandingHeaderInterceptor));
  }
}
