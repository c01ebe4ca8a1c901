/*
 * Reads and writes NewsSource rows in one Realm with the same source-bitmask and confirmed
 * bookkeeping as NewsItemRepository. Saving adds this repository's EntityFlag and confirms,
 * findById confirms, and the unconfirmed methods strip the flag, delete sources left with none and
 * return detached copies. saveAllSources differs from saveAll: it confirms sources already stored
 * without rewriting their fields and inserts only the new ones, while saveAll overwrites every row
 * it is given. Each write joins a transaction open on the Realm or runs in its own.
 */
package app.news;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.R2;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public final class NewsSourceRepository implements Repository<NewsSource> {

    /**
     * When null, saving needs sources that already carry a flag, confirm calls skip the source
     * check, and the unconfirmed methods throw.
     */
    private EntityFlag dataSource;

    private Realm realm;

    /**
     * True only when the builder opened realm, so close leaves a supplied Realm open.
     */
    private boolean ownsRealm;

    private NewsSourceRepository() {}

    private void addSource(NewsSource newsSource, EntityFlag flag) {
        if (newsSource != null && flag != null) {
            EnumSet<EntityFlag> enumSet = getSources(newsSource);
            enumSet.add(flag);
            saveSources(newsSource, enumSet);
        }
    }

    private void attachSources(Collection<NewsSource> sources) {
        for (NewsSource newsSource : sources) {
            // Bits are read from the passed object. Example: dataSource X over a source already
            // holding Y gives X and Y, while a fresh object with no bits gets X alone.
            if (this.dataSource == null && getSources(newsSource).isEmpty())
                throw new DataSourceException("there is no data source specified for the given NewsSource: " + newsSource.getId());
            addSource(newsSource, this.dataSource);
            newsSource.e(true);
        }
    }

    private void removeSource(NewsSource newsSource, EntityFlag flag) {
        if (newsSource != null && flag != null) {
            EnumSet<EntityFlag> enumSet = getSources(newsSource);
            enumSet.remove(flag);
            saveSources(newsSource, enumSet);
        }
    }

    private void setConfirmedAsync(final NewsSource newsSource, final boolean confirmed) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                newsSource.e(confirmed);
            }
        };
        // Runs directly inside an open transaction, since Realm cannot nest one.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public static NewsSourceRepositoryBuilder builder() {
        return new NewsSourceRepositoryBuilder();
    }

    @Override
    public List<NewsSource> getUnconfirmed() {
        return queryUnconfirmed(this.realm.where(NewsSource.class));
    }

    public void saveAllSources(final Collection<NewsSource> sources) {
        if (sources == null)
            return;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                LinkedList<NewsSource> linkedList = new LinkedList<>();
                for (NewsSource newsSource : sources) {
                    NewsSource newsSource1;
                    // A managed source is already a stored row; an unmanaged one is matched by its
                    // id, and findById also confirms the row it finds.
                    if (newsSource.isManaged()) {
                        newsSource1 = newsSource;
                    } else {
                        newsSource1 = findById(newsSource.a());
                    }
                    if (newsSource1 == null) {
                        linkedList.add(newsSource);
                        continue;
                    }
                    // Stored sources only get confirmed; the fields of the passed object are not
                    // written to them.
                    newsSource1.e(true);
                }
                // only sources not yet stored are attached and inserted
                if (!linkedList.isEmpty()) {
                    attachSources(linkedList);
                    // insert, unlike insertOrUpdate, fails on a primary key that is already
                    // stored; two unmanaged sources sharing one new id both reach this list, and
                    // insert then fails on the repeated key.
                    transactionRealm.insert(linkedList);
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
    public void setEnabledForAll(boolean enabled) {
        setConfirmedForQuery(enabled, this.realm.where(NewsSource.class));
    }

    public void saveSource(NewsSource newsSource) {
        // Single-source form of saveAllSources, not of saveAll.
        saveAllSources(Collections.singleton(newsSource));
    }

    public void saveAll(final Collection<NewsSource> newsSources) {
        if (newsSources == null)
            return;
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                attachSources(newsSources);
                // Every row given is written whole, replacing a stored row with the same realmId;
                // the passed objects stay unmanaged.
                transactionRealm.insertOrUpdate(newsSources);
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    @Override
    public void save(NewsSource newsSource) {
        saveAll(Collections.singleton(newsSource));
    }

    public NewsSource findById(String id) {
        NewsSource newsSource = this.realm.where(NewsSource.class).equalTo("realmId", id).findFirst();
        // A lookup also confirms the source, so it writes to the Realm and keeps the source out of
        // the next unconfirmed sweep.
        if (newsSource != null)
            setConfirmedAsync(newsSource, true);
        return newsSource;
    }

    @Override
    public void close() {
        if (this.ownsRealm)
            this.realm.close();
    }

    public void setConfirmedForQuery(final boolean confirmed, final RealmQuery<NewsSource> query) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                for (NewsSource newsSource : query.findAll()) {
                    // Example with dataSource X: sources holding X change and those holding only Y
                    // do not; with no dataSource every matched source changes.
                    if (NewsSourceRepository.this.dataSource == null || getSources(newsSource).contains(NewsSourceRepository.this.dataSource))
                        newsSource.e(confirmed);
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void saveSources(final NewsSource newsSource, final EnumSet<EntityFlag> channels) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Replaces the whole bitmask with the encoded set, so callers pass the full set.
                newsSource.d(EntityFlag.getBitmask(channels));
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public EnumSet<EntityFlag> getSources(NewsSource newsSource) {
        // Decodes the bitmask read through c; addSource and removeSource change the set and store
        // it back through saveSources.
        return EntityFlag.parseBitmask(newsSource.c());
    }

    public Realm getRealm() {
        return this.realm;
    }

    public List<NewsSource> queryUnconfirmed(final RealmQuery<NewsSource> query) {
        // Fails before any transaction starts when no flag is set.
        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        final ArrayList<NewsSource> arrayList = new ArrayList<>();
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Example with dataSource X: an unconfirmed source holding X and Y keeps Y and
                // stays; one holding only X is copied out and then deleted.
                for (NewsSource newsSource : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
                    removeSource(newsSource, dataSource);
                    if (getSources(newsSource).isEmpty()) {
                        // Copied before deleteFromRealm, because a deleted object can no longer be
                        // read; depth 0 leaves linked objects out of the copy.
                        arrayList.add(transactionRealm.copyFromRealm(newsSource, 0));
                        newsSource.deleteFromRealm();
                    }
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
            // Both branches return the list filled by the transaction body.
            return arrayList;
        }
        this.realm.executeTransaction(transaction);
        return arrayList;
    }

    @Override
    public List<NewsSource> handleUnconfirmedIds(final Collection<String> ids) {
        if (this.dataSource == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        final ArrayList<NewsSource> arrayList = new ArrayList<>();
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Same sweep as queryUnconfirmed, limited to the given realmId values.
                for (NewsSource newsSource : transactionRealm.where(NewsSource.class).in("realmId", ids.toArray(new String[0]))
                        .equalTo("confirmed", Boolean.FALSE).findAll()) {
                    removeSource(newsSource, dataSource);
                    if (getSources(newsSource).isEmpty()) {
                        arrayList.add(transactionRealm.copyFromRealm(newsSource, 0));
                        newsSource.deleteFromRealm();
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

    @Override
    public void setEnabledByIds(final boolean enabled, final Collection<String> ids) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                for (NewsSource newsSource : transactionRealm.where(NewsSource.class).in("realmId", ids.toArray(new String[0])).findAll()) {
                    // Same source filter as setConfirmedForQuery, applied to the listed ids.
                    if (NewsSourceRepository.this.dataSource == null || getSources(newsSource).contains(NewsSourceRepository.this.dataSource))
                        newsSource.e(enabled);
                }
            }
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public static final class NewsSourceRepositoryBuilder implements RepositoryBuilder<NewsSourceRepositoryBuilder, NewsSourceRepository, Realm> {
        private NewsSourceRepository repository;

        private NewsSourceRepositoryBuilder() {
            this.repository = new NewsSourceRepository();
        }

        @Override
        public NewsSourceRepository build() {
            // Opens a Realm only when none was supplied and records ownership for close; each
            // build returns the same instance.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(R2.getService().getRealmConfiguration());
                this.repository.ownsRealm = true;
            }
            return this.repository;
        }

        @Override
        public NewsSourceRepositoryBuilder withFlag(EntityFlag flag) {
            this.repository.dataSource = flag;
            return this;
        }

        @Override
        public NewsSourceRepositoryBuilder withRealm(Realm realm) {
            this.repository.realm = realm;
            return this;
        }
    }
}
