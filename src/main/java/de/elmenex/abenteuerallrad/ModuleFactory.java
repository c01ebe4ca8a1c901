package de.elmenex.abenteuerallrad;

import app.runtime.ActivityTracker;

public final class ModuleFactory implements e8.e {

    /**
     * Builds a new registry on every call; nothing is cached here.
     */
    public static MainPageRegistry create(ActivityTracker activityTracker) {
        return new MainPageRegistry(activityTracker);
    }
}
