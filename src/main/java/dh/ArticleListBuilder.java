/*
 * Creates ArticleListFragment instances through the provider passed to BaseListBuilder, and copies
 * the edition filter and favorites flag onto each one.
 */
package dh;

import androidx.annotation.NonNull;

import app.article.Article;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class ArticleListBuilder extends BaseListBuilder<ArticleListBuilder, ArticleListFragment, Article> {

    private String[] editionIds;
    private boolean favoritesOnly;

    @Inject
    ArticleListBuilder(Provider<ArticleListFragment> provider) {
        super(provider);
    }

    @NonNull
    @Override
    public ArticleListFragment build() {
        ArticleListFragment articleListFragment = super.build();
        articleListFragment.setEditionIds(editionIds);
        articleListFragment.setFavoritesOnly(favoritesOnly);
        return articleListFragment;
    }

    /**
     * Null entries are stripped so that the fragment's in-query receives only real edition ids.
     */
    public ArticleListBuilder withEditionIds(String... editionIds) {
        this.editionIds = AppUtils.removeNullsArray(String.class, editionIds);
        return this;
    }
}
