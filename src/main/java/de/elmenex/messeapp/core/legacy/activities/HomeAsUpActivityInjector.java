/*
 * Injection entry point that HomeAsUpBaseActivity calls with itself cast to HomeAsUpActivity_.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface HomeAsUpActivityInjector {
    void inject(HomeAsUpActivity_ homeAsUpActivity);
}
