package interests;

import profile.edit.InterestsFragment;

/**
 * Member injection for InterestsFragment, one of the fragment interfaces the generated component implements.
 */
public interface InterestsFragmentInjector {
    void injectInterestsFragment(InterestsFragment interestsFragment);
}
