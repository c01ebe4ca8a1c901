/*
 * Static factory that constructs an ArticleListBuilder around a fragment provider.
 */
package dh;

import e8.e;

import javax.inject.Provider;

public final class ArticleListBuilderFactory implements e {
    public static ArticleListBuilder newInstance(Provider<ArticleListFragment> provider) {
        return new ArticleListBuilder(provider);
    }
}
