/*
 * Sets a DashboardActivity's mainRepository field to the given FavoriteManager.
 */
package de.elmenex.abenteuerallrad;

import favorites2.FavoriteManager;

public final class ActivityBinder {

    public static void bindDelegate(DashboardActivity activity, FavoriteManager delegate) {
        activity.mainRepository = delegate;
    }
}
