/*
 * Declares one inject method that fills a CoreMainActivity_'s injected members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface CoreMainActivityInjector {
    void inject(CoreMainActivity_ coreMainActivity);
}
