package fragments;

import app.routing2.TabsFragment;

/**
 * Member injection for TabsFragment, one of the fragment interfaces the generated component implements.
 */
public interface TabsFragmentInjector {
    void injectTabsFragment(TabsFragment tabsFragment);
}
