/*
 * Contract for injecting members into a DebugTemplateListFragment instance.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugTemplateListFragment;

public interface DebugViewModelInjectable {

    void inject(DebugTemplateListFragment fragment);

}
