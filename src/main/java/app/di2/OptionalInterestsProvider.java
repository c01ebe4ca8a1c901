/*
 * Lets BrandedComponentModule pick between the optional InterestsProvider and the fallback; a null
 * pick throws a NullPointerException instead of being injected.
 */
package app.di2;

import app.backend.InterestsProvider;

import java.util.Optional;

public final class OptionalInterestsProvider implements e8.e {
  public static InterestsProvider provide(Optional<InterestsProvider> optional,
      InterestsProvider fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedComponentModule.Companion.provideInstance(optional, fallback));
  }
}
