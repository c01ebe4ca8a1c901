/*
 * Reads and writes NewsItem rows in one Realm and can keep a ScheduleEntry per item id in a second
 * one, cacheRealm. Each item carries a bitmask of EntityFlag sources and a confirmed flag. Saving
 * adds this repository's flag and confirms the item, and finding an item by id confirms it.
 * collectUnconfirmed and handleUnconfirmedIds strip the flag from items still unconfirmed, delete
 * those left with no source, and return detached copies of them. An item therefore loses this
 * repository's flag unless something saved or found it after it was last unmarked through
 * setEnabledForAll, setConfirmedForQuery or setEnabledByIds. Each write joins a transaction
 * already open on its Realm, or else opens and ends its own.
 */
package app.news;

import android.util.Log;

import app.content.UserContentType;
import app.data.EntityFlag;
import app.data.ExtendedRepositoryBuilder;
import app.data.Repository;
import app.data.Store;
import app.errors.DataSourceException;
import app.res.R2;
import app.sync3.ScheduleEntry;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class NewsItemRepository implements Repository<NewsItem>, Store<NewsItem, ScheduleEntry> {
    /**
     * Holds the ScheduleEntry rows that findById and insert create; close closes it only when
     * ownsCacheRealm is set.
     */
    private Realm cacheRealm;

    /**
     * The flag added on save and removed during unconfirmed handling. When it is null, saving
     * needs items that already carry a source, confirm calls skip the source check, and the
     * unconfirmed methods throw.
     */
    private EntityFlag dataSource;

    private Realm realm;

    /**
     * Set by the builder only for Realms it opened itself, so close leaves Realms supplied by the
     * caller open.
     */
    private boolean ownsCacheRealm;

    private boolean ownsRealm;

    private NewsItemRepository() {}

    public static NewsItemRepositoryBuilder builder() {
        return new NewsItemRepositoryBuilder();
    }

    private void attachSources(Collection<NewsItem> items) {
        for (NewsItem newsItem : items) {
            // Sources come from the passed object's bitmask, not the stored row, so a fresh
            // unmanaged item saved over an existing id ends up with this repository's flag alone.
            // Example: dataSource X and an item already holding Y give X and Y.
            if (this.dataSource == null && getSources(newsItem).isEmpty())
                throw new DataSourceException("there is no data source specified for the given NewsItem: " + newsItem.getId());
            // With a null dataSource, addSource does nothing and the item keeps the sources it
            // already has.
            addSource(newsItem, this.dataSource);
            newsItem.e(true);
        }
    }

    private void removeSource(NewsItem newsItem, EntityFlag flag) {
        if (newsItem != null && flag != null) {
            EnumSet<EntityFlag> enumSet = getSources(newsItem);
            enumSet.remove(flag);
            saveSources(newsItem, enumSet);
        }
    }

    private void setConfirmedAsync(final NewsItem newsItem, final boolean confirmed) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                newsItem.e(confirmed);
            }
        };
        // Runs the change directly inside an open transaction, since Realm cannot nest one;
        // otherwise executeTransaction commits, or cancels if the change throws.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    private void addSource(NewsItem newsItem, EntityFlag flag) {
        if (newsItem != null && flag != null) {
            EnumSet<EntityFlag> enumSet = getSources(newsItem);
            enumSet.add(flag);
            saveSources(newsItem, enumSet);
        }
    }

    @Override
    public List<NewsItem> getUnconfirmed() {
        return collectUnconfirmed(this.realm.where(NewsItem.class));
    }

    @Override
    public void setEnabledForAll(boolean enabled) {
        setConfirmedForQuery(enabled, this.realm.where(NewsItem.class));
    }

    public void deleteInvalid() {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Picks items whose newsSource link is null; each is logged by id before the whole
                // result is deleted in one call.
                RealmResults<NewsItem> results = transactionRealm.where(NewsItem.class).isNull("newsSource").findAll();
                for (NewsItem newsItem : results) {
                    Log.w("NewsItem", "deleting invalid entry: " + newsItem.a());
                }
                results.deleteAllFromRealm();
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public EnumSet<EntityFlag> getSources(NewsItem newsItem) {
        // Reads the item's bitmask through c and decodes it; addSource and removeSource change the
        // result and write it back through saveSources.
        return EntityFlag.parseBitmask(newsItem.c());
    }

    public Realm getRealm() {
        return this.realm;
    }

    public Realm getCacheRealm() {
        return this.cacheRealm;
    }

    public List<NewsItem> collectUnconfirmed(final RealmQuery<NewsItem> query) {
        // Checked before any transaction starts, so a missing flag throws without touching the
        // Realm.
        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        final ArrayList<NewsItem> arrayList = new ArrayList<>();
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Example with dataSource X: an unconfirmed item holding X and Y keeps Y and
                // stays; one holding only X is left with no source, copied out and deleted.
                for (NewsItem newsItem : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
                    removeSource(newsItem, dataSource);
                    if (getSources(newsItem).isEmpty()) {
                        // The copy is taken before deleteFromRealm, since a deleted object can no
                        // longer be read; depth 0 leaves linked objects out of the copy.
                        arrayList.add(transactionRealm.copyFromRealm(newsItem, 0));
                        newsItem.deleteFromRealm();
                    }
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
            // Both branches return the same list, filled once the transaction body has run.
            return arrayList;
        }
        this.realm.executeTransaction(transaction);
        return arrayList;
    }

    @Override
    public List<NewsItem> handleUnconfirmedIds(final Collection<String> ids) {
        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        final ArrayList<NewsItem> arrayList = new ArrayList<>();
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Same sweep as collectUnconfirmed, limited to the given realmId values.
                for (NewsItem newsItem : transactionRealm.where(NewsItem.class).in("realmId", ids.toArray(new String[0]))
                        .equalTo("confirmed", Boolean.FALSE).findAll()) {
                    removeSource(newsItem, dataSource);
                    if (getSources(newsItem).isEmpty()) {
                        arrayList.add(transactionRealm.copyFromRealm(newsItem, 0));
                        newsItem.deleteFromRealm();
                    }
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
            return arrayList;
        }
        this.realm.executeTransaction(transaction);
        return arrayList;
    }

    public void saveAll(final Collection<NewsItem> items) {
        // A null collection does nothing; a null element inside it throws NullPointerException in
        // attachSources.
        if (items == null)
            return;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                attachSources(items);
                // insertOrUpdate writes copies: the passed objects stay unmanaged, and a stored
                // row with the same realmId is overwritten field by field.
                transactionRealm.insertOrUpdate(items);
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public void save(NewsItem newsItem) {
        saveAll(Collections.singleton(newsItem));
    }

    /**
     * Returns managed copies. A transaction opened here is committed on success. If attachSources
     * or copyToRealmOrUpdate throws first, the finally block cancels it. Items stored already (by id) are updated.
     */
    @Contract("null -> null")
    public List<NewsItem> copyAll(Collection<NewsItem> items) {
        if (items == null)
            return null;
        boolean ownsTransaction = !this.realm.isInTransaction();
        if (ownsTransaction)
            this.realm.beginTransaction();
        try {
            attachSources(items);
            List<NewsItem> list = this.realm.copyToRealmOrUpdate(items);
            if (ownsTransaction)
                this.realm.commitTransaction();
            return list;
        } finally {
            if (ownsTransaction && this.realm.isInTransaction())
                this.realm.cancelTransaction();
        }
    }

    @Contract("null -> null")
    public NewsItem copy(NewsItem newsItem) {
        if (newsItem == null)
            return null;
        List<NewsItem> list = copyAll(Collections.singleton(newsItem));
        if (list != null && !list.isEmpty())
            return list.get(0);
        return null;
    }

    public NewsItem findItemById(String id) {
        // A lookup also confirms the item, so it writes to the Realm and keeps the item out of the
        // next unconfirmed sweep.
        NewsItem newsItem = this.realm.where(NewsItem.class).equalTo("realmId", id).findFirst();
        if (newsItem != null)
            setConfirmedAsync(newsItem, true);
        return newsItem;
    }

    @Override
    public void close() {
        if (this.ownsRealm)
            this.realm.close();
        if (this.ownsCacheRealm)
            this.cacheRealm.close();
    }

    public void setConfirmedForQuery(final boolean confirmed, final RealmQuery<NewsItem> q) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                for (NewsItem newsItem : q.findAll()) {
                    // Example with dataSource X: items holding X are changed and items holding
                    // only Y are left alone; with no dataSource every matched item changes.
                    if (NewsItemRepository.this.dataSource == null || getSources(newsItem).contains(NewsItemRepository.this.dataSource))
                        newsItem.e(confirmed);
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void setConfirmedForAll(final boolean confirmed, final Collection<NewsItem> list) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // No source check here; managed items change in the store, unmanaged ones only in
                // memory.
                for (NewsItem newsItem : list)
                    newsItem.e(confirmed);
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void saveSources(final NewsItem item, final EnumSet<EntityFlag> sources) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Replaces the whole stored bitmask with the encoded set, so callers pass the full
                // set, not just the flags to add.
                item.d(EntityFlag.getBitmask(sources));
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> targetIds) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                for (NewsItem newsItem : transactionRealm.where(NewsItem.class).in("realmId", targetIds.toArray(new String[0])).findAll()) {
                    // Same source filter as setConfirmedForQuery, applied to the items with the
                    // given realmId values.
                    if (NewsItemRepository.this.dataSource == null || getSources(newsItem).contains(NewsItemRepository.this.dataSource))
                        newsItem.e(enabled);
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public ScheduleEntry findById(String id) {
        // Works on cacheRealm, not realm, and commits only a transaction it opened itself; the
        // finally block cancels that transaction if anything above throws.
        boolean ownsTransaction = !this.cacheRealm.isInTransaction();
        if (ownsTransaction)
            this.cacheRealm.beginTransaction();

        try {
            UserContentType userContentType = UserContentType.NEWS_ITEM;
            // The prefix is the enum constant's name; example: id "42" gives the key
            // "NEWS_ITEM/42".
            String entryId = userContentType.name() + "/" + id;
            ScheduleEntry scheduleEntry1 = this.cacheRealm.where(ScheduleEntry.class).equalTo("realmId", entryId).findFirst();
            ScheduleEntry scheduleEntry2 = scheduleEntry1;
            // A missing entry is created once, with the prefixed key as local id and the bare id
            // as title; later calls find it and return it unchanged.
            if (scheduleEntry1 == null) {
                scheduleEntry1 = new ScheduleEntry();
                scheduleEntry1.assignLocalId(entryId);
                scheduleEntry1.assignType(userContentType);
                scheduleEntry1.assignTitle(id);
                scheduleEntry2 = this.cacheRealm.copyToRealm(scheduleEntry1);
            }
            if (ownsTransaction)
                this.cacheRealm.commitTransaction();
            return scheduleEntry2;
        } finally {
            if (ownsTransaction && this.cacheRealm.isInTransaction())
                this.cacheRealm.cancelTransaction();
        }
    }

    @Override
    public ScheduleEntry insert(NewsItem item) {
        // Stores nothing in realm; it only finds or creates the ScheduleEntry for the item's
        // realmId.
        return findById(item.a());
    }

    public static final class NewsItemRepositoryBuilder implements ExtendedRepositoryBuilder<NewsItemRepositoryBuilder, NewsItemRepository, Realm> {
        private NewsItemRepository repository;

        private NewsItemRepositoryBuilder() {
            this.repository = new NewsItemRepository();
        }

        @Override
        public NewsItemRepository build() {
            // A Realm is opened here only when none was supplied, and the matching owns flag tells
            // close to close it.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(R2.getService().getRealmConfiguration());
                this.repository.ownsRealm = true;
            }
            if (this.repository.cacheRealm == null) {
                this.repository.cacheRealm = Realm.getInstance(R2.getService().getScheduleRealmConfiguration());
                this.repository.ownsCacheRealm = true;
            }
            // Every build returns the same instance, so a with call made after build still changes
            // the repository already handed out.
            return this.repository;
        }

        @Override
        public NewsItemRepositoryBuilder withFlag(EntityFlag flag) {
            this.repository.dataSource = flag;
            return this;
        }

        @Override
        public NewsItemRepositoryBuilder withRealm(Realm realm) {
            this.repository.realm = realm;
            return this;
        }

        @Override
        public NewsItemRepositoryBuilder withRealmDefault(Realm realm) {
            // Supplies cacheRealm, the Realm for ScheduleEntry rows.
            this.repository.cacheRealm = realm;
            return this;
        }
    }
}
