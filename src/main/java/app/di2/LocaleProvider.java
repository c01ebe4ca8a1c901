/*
 * Supplies ApiModule's default Locale and throws a NullPointerException if it returns null.
 */
package app.di2;

import java.util.Locale;

public final class LocaleProvider implements e8.e {
  public static Locale provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.defaultLocale());
  }
}
