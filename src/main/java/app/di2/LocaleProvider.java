package app.di2;

import java.util.Locale;

public final class LocaleProvider implements e8.e {
  /**
   * Returns the Locale from ApiModule.defaultLocale; it takes no inputs.
   */
  public static Locale provide() {
    return e8.d.c(ApiModule.INSTANCE.defaultLocale());
  }
}
