package app.di2;

import app.news.NewsSource;

public final class ClockProvider implements e8.e {
  /**
   * Returns the native NewsSource created by AppProvidersModule; it takes no inputs.
   */
  public static NewsSource provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.createNativeNewsSource());
  }
}
