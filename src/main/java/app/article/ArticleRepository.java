/*
 * Stores articles in one Realm and creates matching schedule entries in a second one. For each
 * article it tracks which data sources supplied it (EntityFlag values kept in the article's
 * bitmask) and whether it is confirmed. Callers confirm the articles they deliver through
 * upsertArticles, saveArticles or findArticle. collectUnconfirmed or handleUnconfirmedIds then
 * remove this repository's source from the leftovers and delete those left with no source. Every
 * write runs inline when a transaction is already open and otherwise opens its own, so these
 * methods nest inside a caller's transaction.
 */
package app.article;

import android.util.Log;

import app.content.UserContentType;

import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;

import app.errors.DataSourceException;

import app.res.AppHolder;

import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class ArticleRepository implements Repository<Article>, Store<Article, ScheduleEntry> {

    /**
     * Set only by Builder.build when it opened articleRealm itself. A Realm passed to withRealm
     * stays open on close() and is the caller's to close.
     */
    private boolean ownsArticleRealm;
    private boolean ownsSourceRealm;
    private Realm articleRealm;
    private Realm sourceRealm;

    /**
     * The source flag this repository adds to or removes from articles; it may be null. In that
     * case collectUnconfirmed and handleUnconfirmedIds throw DataSourceException, and
     * confirmArticles requires each article to bring its own sources. The enable methods then
     * change every matching article instead of only those that carry the flag.
     */
    private EntityFlag dataSource;

    private ArticleRepository() {
    }

    /**
     * Runs inside the caller's transaction. Each article needs a source, either the repository's
     * flag or one already in its bitmask; otherwise this throws DataSourceException.
     */
    private void confirmArticles(final Collection<Article> articles) {
        for (final Article a : articles) {
            if (dataSource == null && getSources(a).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Article: " + a.getId());
            }
            // With a null dataSource, addSource does nothing, so the article keeps the sources it
            // came with.
            addSource(a, dataSource);
            a.e(true);
        }
    }

    /**
     * Reads the bitmask, decodes it, drops the flag and stores the result through setSources. A
     * null article or flag leaves the bitmask unchanged. Example: sources {A, B} minus A leaves
     * {B}.
     */
    private void removeSource(Article article, EntityFlag flag) {
        if (article != null && flag != null) {
            EnumSet<EntityFlag> sources = this.getSources(article);
            sources.remove(flag);
            this.setSources(article, sources);
        }
    }

    private void setArticleConfirmed(final Article article, final boolean confirmed) {
        final Realm.Transaction transaction =
                r -> article.e(confirmed);

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }
    }

    private void addSource(Article article, EntityFlag flag) {
        if (article != null && flag != null) {
            EnumSet<EntityFlag> sources = this.getSources(article);
            sources.add(flag);
            this.setSources(article, sources);
        }
    }

    /**
     * @return an empty builder instance
     */
    public static Builder builder() {
        return new ArticleRepository.Builder();
    }

    @Override
    public List<Article> getUnconfirmed() {
        return collectUnconfirmed(articleRealm.where(Article.class));
    }

    /**
     * Deletes every article that has no edition. Each id is logged before deleteAllFromRealm,
     * because the objects can no longer be read after it.
     */
    public void deleteInvalidEntries() {
        Realm.Transaction transaction = (r -> {
            RealmQuery<Article> query = r.where(Article.class);
            query.isNull("edition");
            RealmResults<Article> result = query.findAll();
            for (Article a : result) {
                Log.w("Article", "deleting invalid entry: " + a.a());
            }
            result.deleteAllFromRealm();
        });

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledForAll(final boolean enabled) {
        setConfirmedForQuery(enabled, articleRealm.where(Article.class));
    }

    /**
     * Decoded from the bitmask on each call. addSource and removeSource store their edited set
     * back through setSources.
     */
    public EnumSet<EntityFlag> getSources(Article article) {
        return EntityFlag.parseBitmask(article.c());
    }

    @Override
    public ScheduleEntry findById(String id) {
        boolean beganTransaction = !sourceRealm.isInTransaction();
        if (beganTransaction) {
            sourceRealm.beginTransaction();
        }
        try {
            // Schedule ids are the content type name, a slash and the article id: id "42" gives
            // "ARTICLE/42".
            String scheduleId = UserContentType.ARTICLE.name() + "/" + id;
            ScheduleEntry t = sourceRealm.where(ScheduleEntry.class).equalTo("realmId", scheduleId).findFirst();
            // When there is no entry yet, a new one gets that id, the ARTICLE type and the bare
            // article id as its title. It is then copied into the Realm, and the managed copy is
            // returned.
            if (t == null) {
                t = new ScheduleEntry();
                t.assignLocalId(scheduleId);
                t.assignType(UserContentType.ARTICLE);
                t.assignTitle(id);

                t = sourceRealm.copyToRealm(t);
            }

            if (beganTransaction) {
                sourceRealm.commitTransaction();
                // Cleared so the finally block does not cancel a committed transaction. The
                // finally block cancels only when an exception left this method's own transaction
                // open.
                beganTransaction = false;
            }

            return t;

        } finally {
            if (beganTransaction && sourceRealm.isInTransaction()) {
                sourceRealm.cancelTransaction();
            }
        }
    }

    /**
     * Stores nothing in the article Realm; it returns the schedule entry for the article's id,
     * creating it if needed.
     */
    @Override
    public ScheduleEntry insert(Article o) {
        return findById(o.a());
    }

    /**
     *
     * @param collection query selects items of the collection
     */
    public List<Article> collectUnconfirmed(final RealmQuery<Article> collection) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Article> unconfirmed = new ArrayList<>();

        final Realm.Transaction transaction = r -> {
            // The caller's query gets the confirmed == false filter added and runs inside the
            // transaction. Example: with dataSource A, an unconfirmed article with sources {A, B}
            // keeps {B} and stays, while one with only {A} is copied out and deleted.
            final RealmResults<Article> results = collection.equalTo("confirmed", Boolean.FALSE).findAll();
            for (Article a : results) {
                // Removes this source from each unconfirmed article. Only articles left with no
                // source at all are returned, as detached copies with maxDepth 0, so edition and
                // attachments are not copied. Each copy is taken before deleteFromRealm() runs.
                removeSource(a, dataSource);
                if (getSources(a).isEmpty()) {
                    unconfirmed.add(r.copyFromRealm(a, 0));
                    a.deleteFromRealm();
                }
            }
        };

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }

        return unconfirmed;
    }

    /**
     * @param articles sets the confirmed flag for each article
     * @return the managed instances of all articles.
     */
    @Contract("null -> null")
    public List<Article> upsertArticles(final Collection<Article> articles) {
        if (articles == null) {
            return null;
        }
        // Joins an open transaction, or begins one that this call commits, or cancels in finally
        // on failure.
        boolean beganTransaction = !articleRealm.isInTransaction();
        if (beganTransaction) {
            articleRealm.beginTransaction();
        }
        try {
            List<Article> unmanaged = new LinkedList<>();
            List<Article> managed = new LinkedList<>();
            for (Article a : articles) {
                Article m;
                // Managed articles are used as they are; the others are looked up by
                // id, and findArticle already marks a match as confirmed.
                if (a.isManaged()) {
                    m = a;
                } else {
                    // findArticle also sets confirmed to true on a match, inside the transaction
                    // opened above.
                    m = findArticle(a.a());
                }
                if (m == null) {
                    unmanaged.add(a);
                } else {
                    m.e(true);
                    managed.add(m);
                }
            }
            // New articles get this repository's source and confirmed = true before copyToRealm.
            // Their managed copies are appended after the stored ones, so the result lists stored
            // articles first, in input order, then new ones. Example: input [new X, stored Y]
            // returns [Y, X].
            if (!unmanaged.isEmpty()) {
                confirmArticles(unmanaged);
                managed.addAll(articleRealm.copyToRealm(unmanaged));
            }

            if (beganTransaction) {
                articleRealm.commitTransaction();
                beganTransaction = false;
            }
            return managed;
        } finally {
            if (beganTransaction && articleRealm.isInTransaction()) {
                articleRealm.cancelTransaction();
            }
        }
    }

    /**
     * @param article sets the confirmed flag for article
     * @return the managed article instance
     */
    @Contract("null -> null")
    public Article upsertArticle(final Article article) {
        if (article == null) {
            return null;
        }
        final List<Article> list = upsertArticles(Collections.singleton(article));
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public void saveArticles(final Collection<Article> articles) {
        if (articles == null) {
            return;
        }

        // Unlike upsertArticles, this writes every given article with insertOrUpdate, overwriting
        // a stored row with the same realmId, and returns nothing.
        Realm.Transaction transaction =
                r -> {
                    confirmArticles(articles);
                    r.insertOrUpdate(articles);
                };

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public List<Article> handleUnconfirmedIds(final Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Article> unconfirmed = new ArrayList<>();

        final Realm.Transaction transaction =
                r -> {
                    final RealmResults<Article> results =
                            r.where(Article.class)
                                    .in("realmId", ids.toArray(new String[0]))
                                    .equalTo("confirmed", Boolean.FALSE).findAll();
                    for (Article a : results) {
                        removeSource(a, dataSource);
                        if (getSources(a).isEmpty()) {
                            unconfirmed.add(r.copyFromRealm(a, 0));
                            a.deleteFromRealm();
                        }
                    }
                };

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }

        return unconfirmed;
    }

    @Override
    public void save(Article o) {
        saveArticles(Collections.singleton(o));
    }

    /**
     * Not a pure lookup: a found article is marked confirmed in a transaction, which is how
     * upsertArticles confirms stored articles. Returns null when the id is absent.
     */
    public Article findArticle(String aid) {
        final Article a = articleRealm.where(Article.class).equalTo("realmId", aid).findFirst();
        if (a != null) {
            setArticleConfirmed(a, true);
        }
        return a;
    }

    public void setConfirmedForQuery(final boolean enabled, final RealmQuery<Article> query) {
        Realm.Transaction transaction =
                r -> {
                    RealmResults<Article> results = query.findAll();
                    for (Article a : results) {
                        // With a dataSource, articles that do not carry it are skipped; with none,
                        // every match changes.
                        if (dataSource != null && !getSources(a).contains(dataSource)) {
                            continue;
                        }
                        a.e(enabled);
                    }
                };

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }
    }

    public void setSources(final Article article, final EnumSet<EntityFlag> flags) {
        Realm.Transaction transaction =
                r -> article.d(EntityFlag.getBitmask(flags));

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        if (ownsArticleRealm) {
            articleRealm.close();
        }
        if (ownsSourceRealm) {
            sourceRealm.close();
        }
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction =
                r -> {
                    RealmResults<Article> results =
                            r.where(Article.class)
                                    .in("realmId", ids.toArray(new String[0]))
                                    .findAll();
                    for (Article a : results) {
                        if (dataSource != null && !getSources(a).contains(dataSource)) {
                            continue;
                        }
                        a.e(enabled);
                    }
                };

        if (articleRealm.isInTransaction()) {
            transaction.execute(articleRealm);
        } else {
            articleRealm.executeTransaction(transaction);
        }
    }

    /**
     * Every with-call writes into the same repository instance, so build() returns that one
     * instance each time it is called.
     */
    public final static class Builder implements ExtendedRepositoryBuilder<Builder, ArticleRepository, Realm> {

        private ArticleRepository repository;

        private Builder() {
            repository = new ArticleRepository();
        }

        @Override
        public ArticleRepository build() {
            // Missing Realms are opened from the app service's configurations and marked as owned,
            // so close() closes them.
            if (repository.articleRealm == null) {
                repository.articleRealm = Realm.getInstance(AppHolder.getService().getArticleRealmConfiguration());
                repository.ownsArticleRealm = true;
            }
            if (repository.sourceRealm == null) {
                repository.sourceRealm = Realm.getInstance(AppHolder.getService().getScheduleRealmConfiguration());
                repository.ownsSourceRealm = true;
            }
            return repository;
        }

        @Override
        public Builder withRealmDefault(Realm sourceRealm) {
            repository.sourceRealm = sourceRealm;
            return this;
        }

        @Override
        public Builder withRealm(Realm articleRealm) {
            repository.articleRealm = articleRealm;
            return this;
        }

        @Override
        public Builder withFlag(EntityFlag dataSource) {
            repository.dataSource = dataSource;
            return this;
        }
    }

}
