/*
 * Supplies ApiModule's Gson instance and throws a NullPointerException if it is null.
 */
package app.di2;

import com.google.gson.Gson;

public final class GsonProvider implements e8.e {
  public static Gson provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.gson());
  }
}
