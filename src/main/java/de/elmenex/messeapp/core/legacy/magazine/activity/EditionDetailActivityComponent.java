/*
 * Injection entry point that EditionDetailActivityBase casts generatedComponent() to.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

@SuppressWarnings("unused")
public interface EditionDetailActivityComponent
{

    void inject(EditionDetailActivity activity);

}
