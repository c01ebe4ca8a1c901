/*
 * Declares one inject method that fills a LoadingScreenActivity_'s members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface LoadingScreenActivityInjector {
    void inject(LoadingScreenActivity_ loadingScreenActivity);
}
