/*
 * Empty abstract type for the service-level component: Hilt's ServiceComponent plus
 * FcmServiceComponent, GeoFenceServiceInjector and ServiceInjector, so generatedComponent() can be
 * cast to each.
 */
package de.elmenex.abenteuerallrad;

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceServiceInjector;
import de.elmenex.messeapp.core.legacy.update.ServiceInjector;

import messaging.inject.FcmServiceComponent;

public abstract class BaseServiceHolder implements
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent,
        FcmServiceComponent,
        GeoFenceServiceInjector,
        ServiceInjector {
}
