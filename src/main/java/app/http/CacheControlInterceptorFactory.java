/*
 * Static factory that returns a new CacheControlInterceptor on each call through its
 * package-private constructor.
 */
package app.http;

import e8.e;

/**
 * Factory for {@link CacheControlInterceptor}.
 */
public final class CacheControlInterceptorFactory implements e {
  public static CacheControlInterceptor newInstance() {
    return new CacheControlInterceptor();
  }
}
