package solrarix;

import app.solrarix.options.HallPlanOptionsFragment;

/**
 * Member injection for HallPlanOptionsFragment, one of the fragment interfaces the generated component implements.
 */
public interface HallPlanOptionsFragmentInjector {
    void injectHallPlanOptionsFragment(HallPlanOptionsFragment hallPlanOptionsFragment);
}
