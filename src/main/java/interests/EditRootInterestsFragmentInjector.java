package interests;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.EditRootInterestsFragment;

/**
 * Member injection for EditRootInterestsFragment, one of the fragment interfaces the generated component implements.
 */
public interface EditRootInterestsFragmentInjector extends onboarding.EditRootInterestsInjector {
    void injectEditRootInterestsFragment(EditRootInterestsFragment editRootInterestsFragment);
}
