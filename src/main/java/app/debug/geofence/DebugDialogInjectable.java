/*
 * Contract for injecting members into a DebugFilterLogFragment instance.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugFilterLogFragment;

public interface DebugDialogInjectable {

    void inject(DebugFilterLogFragment fragment);

}
