package de.elmenex.messeapp.core.legacy.activities;

/**
 * Interface included in an injector
 */
public interface AccountActivationInjector {
    /**
     * Fills the injected members of the given activity instance.
     */
    void inject(AccountActivationActivity_ unused);
}
