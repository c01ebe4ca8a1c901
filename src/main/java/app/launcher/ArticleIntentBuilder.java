/*
 * Collects article ids into a Bundle and hands it to a freshly provided ArticleScreen on build.
 * The setters return the builder for chaining.
 */
package app.launcher;

import android.os.Bundle;

import de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivity;

import javax.inject.Inject;
import javax.inject.Provider;

public class ArticleIntentBuilder {

  private Provider<ArticleScreen> factory;
  private Bundle extras;

  // Construction only via Dagger
  @Inject
  ArticleIntentBuilder(Provider<ArticleScreen> factory) {
    this.factory = factory;
    extras = new Bundle();
  }

  public ArticleScreen build() {
    ArticleScreen screen = factory.get();
    screen.setExtras(extras);
    return screen;
  }

  /**
   * Repeated calls overwrite the stored id array. Every screen this builder builds receives the
   * same Bundle object.
   */
  public ArticleIntentBuilder withStringArrayExtra(String... articleIds) {
    extras.putStringArray(ArticleActivity.articleIdsExtra, articleIds);
    return this;
  }

  public ArticleIntentBuilder withStringExtra(String articleId) {
    extras.putString(ArticleActivity.selectedArticleIdExtra, articleId);
    return this;
  }

}
