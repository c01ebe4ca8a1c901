package de.elmenex.messeapp.core.legacy.activities;

/**
 * Interface included in an injector
 */
public interface GarteToInjector {
    /**
     * Fills the injected members of the given activity instance.
     */
    void inject(GarteToActivity_ unused);
}
