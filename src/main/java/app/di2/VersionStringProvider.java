/*
 * Supplies ApiModule's backend URL string and rejects a null result.
 */
package app.di2;

public final class VersionStringProvider implements e8.e {
  public static String provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.backendUrl());
  }
}
