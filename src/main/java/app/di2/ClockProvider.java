package app.di2;

import app.news.NativeNewsSource;

public final class ClockProvider implements e8.e {
  /**
   * Returns a NativeNewsSource created by AppProvidersModule; it takes no inputs.
   */
  public static NativeNewsSource provide() {
    return e8.d.c(AppProvidersModule.INSTANCE.createNativeNewsSource());
  }
}
