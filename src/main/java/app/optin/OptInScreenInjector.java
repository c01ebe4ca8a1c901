/*
 * Type the generated component is cast to when BaseOptInFragment injects an OptInScreenFragment.
 */
package app.optin;

import de.elmenex.messeapp.core.legacy.ui.garteto.OptInScreenFragment;

public interface OptInScreenInjector {
    void injectFragment(OptInScreenFragment fragment);
}
