/*
 * Contract for injecting members into a DebugGeofenceDetailsFragment instance.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceDetailsFragment;

public interface GeofenceDetailsInjectable {

    void inject(DebugGeofenceDetailsFragment fragment);

}
