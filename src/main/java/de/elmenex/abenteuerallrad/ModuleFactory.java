package de.elmenex.abenteuerallrad;

import app.runtime.ActivityTracker;
import app.ui.FragmentNavigator;

public final class ModuleFactory implements e8.e {

    /**
     * Builds a new navigator on every call; nothing is cached here.
     */
    public static FragmentNavigator create(ActivityTracker activityTracker) {
        return new FragmentNavigator(activityTracker);
    }
}
