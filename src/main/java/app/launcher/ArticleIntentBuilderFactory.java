/*
 * Static factory that wraps a given ArticleScreen provider in a new ArticleIntentBuilder.
 */
package app.launcher;

import javax.inject.Provider;

import e8.e;

public final class ArticleIntentBuilderFactory implements e {
  public static ArticleIntentBuilder newInstance(Provider<ArticleScreen> factoryProvider) {
    return new ArticleIntentBuilder(factoryProvider);
  }
}
