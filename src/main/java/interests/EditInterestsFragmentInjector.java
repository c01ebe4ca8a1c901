package interests;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.EditInterestsFragment;

/**
 * Member injection for EditInterestsFragment, one of the fragment interfaces the generated component implements.
 */
public interface EditInterestsFragmentInjector extends onboarding.EditInterestsInjector {
    void injectEditInterestsFragment(EditInterestsFragment editInterestsFragment);
}
