package de.elmenex.abenteuerallrad;

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceServiceInjector;
import de.elmenex.messeapp.core.legacy.update.ServiceInjector;

import messaging.inject.FcmServiceComponent;

/**
 * Abstract type with no body; it only combines the service-related interfaces.
 */
public abstract class BaseServiceHolder implements
        v7.d,
        d8.a_2,
        FcmServiceComponent,
        GeoFenceServiceInjector,
        ServiceInjector {
}
