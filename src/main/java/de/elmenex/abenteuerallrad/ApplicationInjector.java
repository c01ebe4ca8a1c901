/*
 * Injection hook for BrandingApplication, called once from BrandingBaseApplication's
 * injectApplication().
 */
package de.elmenex.abenteuerallrad;

public interface ApplicationInjector {

    /**
     * Inject {@link BrandingApplication}.
     */
    void injectApplication(BrandingApplication brandingApplication);
}
