/*
 * Contract for injecting members into a DebugGeofenceListFragment instance.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceListFragment;

public interface DebugListInjectable {

    void inject(DebugGeofenceListFragment fragment);

}
