/*
 * Declares one inject method that fills a CoreMainBaseActivity's injected members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface CoreMainBaseActivityInjector {
    void inject(CoreMainBaseActivity activity);
}
