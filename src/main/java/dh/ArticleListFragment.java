/*
 * Lists articles from Realm, limited either to the user's favorites or to given edition ids, and
 * hands item binding and clicks to ArticleViewBinder. init creates the RealmListBase data source
 * and the binder. loadItems fetches with the shared search fields and query filter, re-sorts the
 * results with ArticleComparator, then refreshes the binder's id list. getRequestCode counts
 * matching articles, opening and closing a temporary data source when none is open. Favorites mode
 * also changes the empty text, the title count, searchability and the tracking names.
 */
package dh;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.article.Article;
import app.article.ArticleRepository;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.list3.ItemCounter;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.StringIds;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList.DataCallback;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class ArticleListFragment extends BaseItemList<Article> {

    private String[] editionIds;
    private RealmListBase<Article, ArticleRepository, ArticleRepository.Builder> dataSource;
    private ArticleViewBinder adapter;
    private boolean favoritesOnly;

    @Inject
    ArticleListFragment(PageManager2 pageManager, SponsorBannerProvider sponsorProvider) {
        super(pageManager, sponsorProvider);
    }


    /**
     * Favorites mode restricts the query to favorite article names and returns null instead of a
     * query when there are none. Otherwise a non-empty editionIds array restricts by edition, and
     * with neither the query passes through unchanged. Favorites take priority over editions.
     */
    private io.reactivex.functions.Function<RealmQuery<Article>, RealmQuery<Article>> createQueryFilter() {
        return query -> {
            if (favoritesOnly) {
                String[] names = RealmUtils.findFavoriteNamesArray(dataSource.getFavoritesRealm(), UserContentType.ARTICLE);
                if (names.length > 0) {
                    query.in("realmId", names);
                } else {
                    return null;
                }
            } else if (editionIds != null && editionIds.length > 0) {
                query.in(ListUtils.joinPath("edition", "realmId"), editionIds);
            }
            return query;
        };
    }

    /**
     * Returns whether at least one article exists under the edition filter, or whether any article
     * exists at all when no edition ids are set; it ignores favorites mode.
     */
    private boolean hasEditionFilter() {
        RealmQuery query = getCurrentActivity().getRealm().where(Article.class);
        if (editionIds != null && editionIds.length > 0) {
            query.in(ListUtils.joinPath("edition", "realmId"), editionIds);
        }
        return query.findFirst() != null;
    }

    @Override
    protected RealmListBase<Article, ArticleRepository, ArticleRepository.Builder> getRealmList() {
        return dataSource;
    }

    @Override
    public String getEmptyText() {
        // Favorites mode has its own text. Otherwise a true result from hasEditionFilter means
        // articles exist but none matched, so the no-results text is shown.
        if (favoritesOnly) return AppUtils.resString2(StringIds.no_favorite_articles);
        return hasEditionFilter() ? AppUtils.resString2(StringIds.no_search_results) : AppUtils.resString2(StringIds.no_articles);
    }

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.ARTICLE.toString();
    }

    private String trackingListName() {
        return favoritesOnly ? AnalyticsTracker.PageKind.FAVORITE_ARTICLE_LIST.toString() : AnalyticsTracker.PageKind.ARTICLE_LIST.toString();
    }

    private String trackingListType() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * Returns the number of articles matching the current filter. Without an open data source it
     * runs init, counts, and then closes again, so the call leaves no source behind.
     */
    @Override
    public int getRequestCode() {
        boolean initFlag = false;
        if (dataSource == null) {
            init();
            initFlag = true;
        }
        int total = dataSource.countQuery(null, searchFields(), createQueryFilter());
        if (initFlag) {
            close();
            dataSource = null;
        }
        return total;
    }

    @Override
    public void bindView(View view, Article article) {
        adapter.bindView(view, article);
    }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams(trackingListName(), trackingListType(), trackingCategory(), null, null, null);
    }

    @Override
    public void onItemClick(View view, Article article) {
        adapter.onArticleClick(view, article);
    }

    void setEditionIds(String[] editionIds) {
        this.editionIds = editionIds;
    }

    /**
     * Requires an open data source; before init or after a close the field is null.
     */
    @Override
    public void close() {
        dataSource.close();
        dataSource = null;
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    @Override
    public String getTitle() {
        if (!favoritesOnly) {
            return super.getTitle();
        } else {
            // In favorites mode the title gets the count in parentheses, as in Articles (3), and
            // no suffix when the count is zero.
            long total = getRequestCode();
            return total > 0L ? super.getTitle() + " (" + total + ")" : super.getTitle();
        }
    }

    /**
     * Search is off in favorites mode; otherwise it depends on whether any article matches the
     * edition filter.
     */
    public boolean isSearchable() {
        return favoritesOnly ? false : hasEditionFilter();
    }


    @Override
    public void init() {
        // The binder reads schedule state through the data source's component repository, so init
        // must run before any binding or click.
        dataSource = new RealmListBase(this, Article.class, ArticleRepository.builder());
        adapter = new ArticleViewBinder(pageManager, dataSource.getComponent());
    }

    @Override
    public int getLayoutRes(Class<? extends Article> itemClass) {
        return this.adapter.getLayoutId();
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        this.dataSource.appendSectionInfo(itemCounter, (article) -> {
            // The section key is the upper-cased first character of the title. An empty title
            // throws StringIndexOutOfBoundsException.
            return String.valueOf(article.getTitle().charAt(0)).toUpperCase();
        });
    }

    @NonNull
    private Set<String> searchFields() {
        Set<String> fields = new HashSet();
        fields.add("lowerCaseSearchString");
        fields.add("title");
        fields.add(ListUtils.joinPath("tags", "realmId"));
        return fields;
    }

    @Override
    public void loadItems(DataCallback<Article> callback, @Nullable String searchText) {
        // The query is sorted by orderKey, then ArticleComparator re-sorts the result in memory so
        // pending articles come first and the rest fall back to id order.
        SortSpec sort = new SortSpec(new String[]{"orderKey"}, new Sort[]{Sort.ASCENDING});
        ListQueryConfig<Article> config = new ListQueryConfig<>();
        config.searchText = searchText;
        config.searchFields = searchFields();
        config.queryModifier = createQueryFilter();
        config.sortOrder = sort;
        dataSource.fetchAsync((list) -> {
            ArrayList sorted = new ArrayList(list);
            Collections.sort(sorted, new ArticleComparator());
            if (callback != null) {
                callback.onDataLoaded(sorted);
            }
            // Runs even when callback is null, refreshing the binder's id list from getData().
            adapter.setArticles(getData());
        }, config);
    }
}
