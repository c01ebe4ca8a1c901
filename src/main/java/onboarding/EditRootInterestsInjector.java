/*
 * Declares one method, injectEditRootInterestsFragment, taking an EditRootInterestsFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.EditRootInterestsFragment;

public interface EditRootInterestsInjector {
    void injectEditRootInterestsFragment(EditRootInterestsFragment fragment);
}
