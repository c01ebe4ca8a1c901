/*
 * Static factory that returns a new ProgressInterceptor on each call.
 */
package app.http;

import e8.e;

/**
 * Factory for {@link ProgressInterceptor}.
 */
public final class ProgressInterceptorFactory implements e {
  public static ProgressInterceptor newInstance() {
    return new ProgressInterceptor();
  }
}
