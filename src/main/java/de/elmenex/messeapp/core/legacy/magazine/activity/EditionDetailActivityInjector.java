/*
 * Injection entry point for EditionDetailActivity_, called from EditionDetailActivityInjectable's
 * injectMembers.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

public interface EditionDetailActivityInjector
{

    void inject(de.elmenex.messeapp.core.legacy.magazine.activity.EditionDetailActivity_ activity);

}
