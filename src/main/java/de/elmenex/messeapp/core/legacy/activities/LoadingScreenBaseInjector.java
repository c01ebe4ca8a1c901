/*
 * Injection entry point that InjectableLoadingScreenBase calls with a LoadingScreenActivity.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface LoadingScreenBaseInjector {
    void inject(LoadingScreenActivity activity);
}
