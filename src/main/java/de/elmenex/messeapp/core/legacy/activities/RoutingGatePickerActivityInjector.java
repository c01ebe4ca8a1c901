/*
 * Declares one inject method for a RoutingGatePickerActivity_'s members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface RoutingGatePickerActivityInjector {
    void inject(RoutingGatePickerActivity_ activity);
}
