/*
 * Injection entry point for ArticleActivity_, called from ArticleActivityInjectable's
 * injectMembers.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

public interface ArticleActivityInjector
{

    void inject(de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivity_ activity);

}
