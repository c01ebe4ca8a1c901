package de.elmenex.messeapp.core.legacy.activities;

/**
 * Member injection for MainActivity, which InjectedSubActivity asks the activity component for.
 */
public interface MainActivityInjector {
    void injectMain(MainActivity mainActivity);
}
