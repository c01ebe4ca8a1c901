/*
 * Resolves ObservableParticipations from the optional instance and the fallback via
 * BrandedServicesModule.provideBrandedService; a null result throws a NullPointerException instead
 * of reaching injection sites.
 */
package app.di2;

import app.meeting.flow.ObservableParticipations;

import java.util.Optional;

public final class ObservableParticipationsProvider implements e8.e {
  public static ObservableParticipations provide(
      Optional<ObservableParticipations> optional, ObservableParticipations fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedServicesModule.BrandedServiceProvider.provideBrandedService(optional, fallback));
  }
}
