/*
 * Declares one inject method that fills a DetailBaseActivity_'s members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface DetailBaseActivityInjector {
    void inject(DetailBaseActivity_ activity);
}
