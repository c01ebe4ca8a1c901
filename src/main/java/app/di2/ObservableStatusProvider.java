/*
 * Resolves ObservableStatus from the optional instance and the fallback via
 * BrandedServicesModule.provideBrandedSecondaryService; a null result throws a
 * NullPointerException instead of being injected.
 */
package app.di2;

import app.meeting.flow.ObservableStatus;

import java.util.Optional;

public final class ObservableStatusProvider implements e8.e {
  public static ObservableStatus provide(Optional<ObservableStatus> optional,
      ObservableStatus fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedServicesModule.BrandedServiceProvider.provideBrandedSecondaryService(optional, fallback));
  }
}
