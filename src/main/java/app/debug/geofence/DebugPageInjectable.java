/*
 * Contract for injecting members into a DebugGeofenceEventsFragment instance.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceEventsFragment;

public interface DebugPageInjectable {

    void inject(DebugGeofenceEventsFragment fragment);

}
