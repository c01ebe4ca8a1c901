/*
 * Declares one inject method for a NavHostWithoutToolbarActivity's members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface NavHostWithoutToolbarActivityInjector {
    void inject(NavHostWithoutToolbarActivity activity);
}
