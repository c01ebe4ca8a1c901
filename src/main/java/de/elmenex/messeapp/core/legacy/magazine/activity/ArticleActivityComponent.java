/*
 * Injection entry point that ArticleActivityBase casts generatedComponent() to.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

@SuppressWarnings("unused")
public interface ArticleActivityComponent
{
    void inject(ArticleActivity activity);

}
