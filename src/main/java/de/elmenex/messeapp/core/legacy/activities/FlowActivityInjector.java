package de.elmenex.messeapp.core.legacy.activities;

/**
 * Interface included in an injector
 */
public interface FlowActivityInjector {
    /**
     * Fills the injected members of the given activity instance.
     */
    void inject(FlowBaseActivity_ unused);
}
