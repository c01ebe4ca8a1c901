/*
 * Component contract that GeoFenceServiceBase.inject casts to and calls once per service.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service;

public interface GeoFenceServiceInjector {
  void inject(GeoFenceService service);
}
