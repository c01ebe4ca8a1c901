package de.elmenex.messeapp.core.legacy.activities;

/**
 * Interface included in an injector
 */
public interface InteractionInjector {
    /**
     * Fills the injected members of the given activity instance.
     */
    void inject(MatchConnectionRequestActivity unused);
}
