package solrarix;

import app.solrarix.options.SolraRixOptionsFragment;

/**
 * Member injection for SolraRixOptionsFragment, one of the fragment interfaces the generated component implements.
 */
public interface SolraRixOptionsFragmentInjector {
    void injectSolraRixOptionsFragment(SolraRixOptionsFragment solraRixOptionsFragment);
}
