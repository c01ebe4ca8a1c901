/*
 * Declares one inject method that fills a GatePickerActivity's members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface GatePickerActivityInjector {
    void inject(GatePickerActivity gatePickerActivity);
}
