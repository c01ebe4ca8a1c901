/*
 * Assigns an ActivityTracker to a BaseFragment's fragmentTracker field, as BaseFragment.onAttach
 * does when it is still null.
 */
package app.ui;

import app.runtime.ActivityTracker;

public final class FragmentInjector2 {

    public static void setPresenterRegistry(BaseFragment baseFragment, ActivityTracker presenterRegistry)
    {
        baseFragment.fragmentTracker = presenterRegistry;
    }
}
