/*
 * Lets GeoFenceRelevanceModule choose between the optional GeoFenceRelevanceUseCase and the
 * fallback, and returns it under that type; a null choice throws a NullPointerException.
 */
package app.di2;

import app.geofence.notification3.GeoFenceRelevanceUseCase;

import java.util.Optional;

public final class RoutingServiceProvider implements e8.e {
  public static GeoFenceRelevanceUseCase provide(Optional<GeoFenceRelevanceUseCase> optional,
      GeoFenceRelevanceUseCase fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(GeoFenceRelevanceModule.Companion.provideGeoFenceRelevanceUseCase(optional, fallback));
  }
}
