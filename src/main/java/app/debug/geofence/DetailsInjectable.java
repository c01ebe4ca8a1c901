/*
 * InjectableFragment casts its Hilt component to this and injects itself.
 */
package app.debug.geofence;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.ComposeViewFragment;

public interface DetailsInjectable {

    void inject(ComposeViewFragment fragment);

}
