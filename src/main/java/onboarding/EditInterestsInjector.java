/*
 * Declares one method, injectEditInterestsFragment, taking an EditInterestsFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.EditInterestsFragment;

public interface EditInterestsInjector {
    void injectEditInterestsFragment(EditInterestsFragment fragment);
}
