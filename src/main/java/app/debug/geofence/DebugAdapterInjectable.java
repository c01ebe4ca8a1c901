/*
 * Contract for injecting members into a DebugInboundFilterFragment instance.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugInboundFilterFragment;

public interface DebugAdapterInjectable {

    void inject(DebugInboundFilterFragment fragment);

}
