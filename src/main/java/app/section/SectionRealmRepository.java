/*
 * Stores Section records in one Realm and tracks, through each section's bitmask, which EntityFlag
 * sources supplied it. Saving gives a section without an id one derived from its page id and
 * position, adds the repository's flag and marks it confirmed. The unconfirmed-handling methods
 * remove the flag from unconfirmed sections and delete those left without any, returning detached
 * copies. deleteInvalidSections removes sections matching a null check on the parent page. Each
 * method that opens a transaction joins the caller's open one instead, and close releases the
 * Realm only if build opened it.
 */
package app.section;

import android.util.Log;

import app.data.EntityFlag;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.errors.DataSourceException;
import app.res.AppHolder;
import app.util.ConversationIdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class SectionRealmRepository implements Repository<Section> {
    /**
     * Set only by build when it opened the Realm, so close() never closes a Realm supplied through
     * withRealm.
     */
    private boolean closeRealmOnClose;
    /**
     * Flag added on save and removed from unconfirmed sections; when it is null, the
     * unconfirmed-handling methods throw.
     */
    private EntityFlag dataSource;
    private Realm realm;

    private SectionRealmRepository() {
    }

    public static SectionRealmRepositoryBuilder newBuilder() {
        return new SectionRealmRepositoryBuilder();
    }

    @Override
    public void close() {
        if (closeRealmOnClose) {
            realm.close();
        }
    }

    @Override
    public List<Section> getUnconfirmed() {
        RealmQuery<Section> query = realm.where(Section.class);
        return getUnconfirmedSections(query);
    }

    @Override
    public List<Section> handleUnconfirmedIds(Collection<String> ids) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<Section> removedEntities = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            // Listed ids that name confirmed sections, or no stored section, are ignored.
            RealmResults<Section> unconfirmedEntries = realm.where(Section.class).in("realmId", ids.toArray(new String[]{})).equalTo("confirmed", false).findAll();
            for (Section section : unconfirmedEntries) {
                // Removes this repository's flag; a section still holding another flag stays, and
                // only one left with none is deleted.
                removeDataSource(section, dataSource);
                if (getDataSources(section).isEmpty()) {
                    // The detached depth-0 copy is taken before deleteFromRealm and is what the
                    // caller receives.
                    removedEntities.add(realm.copyFromRealm(section, 0));
                    section.deleteFromRealm();
                }
            }
        };

        // Joins the caller's open transaction when there is one, because Realm rejects a nested
        // transaction; otherwise executeTransaction runs the body and rolls back if it throws.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return removedEntities;
    }

    @Override
    public void setEnabledForAll(boolean value) {
        RealmQuery<Section> query = realm.where(Section.class);
        setConfirmed(value, query);
    }

    @Override
    public void setEnabledByIds(boolean value, Collection<String> ids) {
        Realm.Transaction transaction = realm -> {
            RealmQuery<Section> query = realm.where(Section.class);
            RealmResults<Section> results = query.in("realmId", ids.toArray(new String[]{})).findAll();
            for (Section section : results) {
                // Without a flag, every listed section changes.
                if (dataSource != null) {
                    // skip entries that don't belong to the given data source
                    if (!getDataSources(section).contains(dataSource)) {
                        continue;
                    }
                }
                section.e(value);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void confirmSections(Collection<Section> entities) {
        for (Section section : entities) {
            // An existing id is kept; a null one is derived from the page id and position.
            if (section.a() == null) {
                generateId(section);
            }
            // With neither a repository flag nor an existing flag on the section, the save throws
            // here before insertOrUpdate runs.
            if (dataSource == null && getDataSources(section).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Section: " + section.getId());
            }
            // A null flag leaves the bitmask as it was.
            addDataSource(section, dataSource);
            section.e(true);
        }
    }

    @Override
    public void save(Section section) {
        saveSections(Collections.singleton(section));
    }

    public void saveSections(Collection<Section> sections) {
        // A null collection is ignored; an empty one opens a transaction with no effect.
        if (sections == null) {
            return;
        }

        Realm.Transaction transaction = realm -> {
            // Confirmation comes first so the id, merged flags and confirmed state are written by
            // insertOrUpdate.
            confirmSections(sections);
            realm.insertOrUpdate(sections);
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setConfirmed(boolean confirmed, RealmQuery<Section> query) {
        Realm.Transaction transaction = realm -> {
            RealmResults<Section> entities = query.findAll();
            for (Section entity : entities) {
                if (dataSource != null) {
                    // skip entries that don't belong to the given data source
                    if (!getDataSources(entity).contains(dataSource)) {
                        continue;
                    }
                }
                entity.e(confirmed);
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public List<Section> getUnconfirmedSections(RealmQuery<Section> query) {
        if (dataSource == null) {
            // Fails before any Realm work when the repository has no flag.
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<Section> removedEntities = new ArrayList<>();

        Realm.Transaction transaction = realm -> {
            // This adds the unconfirmed condition to the passed query object itself.
            RealmResults<Section> unconfirmedEntries = query.equalTo("confirmed", false).findAll();
            for (Section section : unconfirmedEntries) {
                removeDataSource(section, dataSource);
                if (getDataSources(section).isEmpty()) {
                    removedEntities.add(realm.copyFromRealm(section, 0));
                    section.deleteFromRealm();
                }
            }
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return removedEntities;
    }

    public void deleteInvalidSections() {

        Realm.Transaction transaction = realm -> {
            RealmQuery<Section> query = realm.where(Section.class);
            query.isNull("parentDetailPage");
            RealmResults<Section> sections = query.findAll();

            // Each matched section is logged by id, and all of them are then deleted together in
            // the same transaction.
            for (Section section : sections) {
                Log.w("Section", "deleting invalid entry: " + section.a());
            }

            sections.deleteAllFromRealm();
        };

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void generateId(Section section) {
        // Page id "p1" at position 3 hashes "p13"; a section without a page throws
        // NullPointerException here.
        section.f(ConversationIdHasher.hash(section.L9().getId() + section.V()));
    }

    public EnumSet<EntityFlag> getDataSources(Section section) {
        // Edits to the returned set reach the section only through updateBitmask.
        return EntityFlag.parseBitmask(section.c());
    }

    private void addDataSource(Section section, EntityFlag source) {
        if (section != null && source != null) {
            EnumSet<EntityFlag> dataSources = getDataSources(section);
            dataSources.add(source);
            updateBitmask(section, dataSources);
        }
    }

    public void updateBitmask(Section section, EnumSet<EntityFlag> sources) {
        // Overwrites the stored bitmask with the full set given, not a difference.
        Realm.Transaction transaction = realm -> section.d(EntityFlag.getBitmask(sources));

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void removeDataSource(Section section, EntityFlag source) {
        if (section != null && source != null) {
            EnumSet<EntityFlag> dataSources = getDataSources(section);
            dataSources.remove(source);
            updateBitmask(section, dataSources);
        }
    }


    public static final class SectionRealmRepositoryBuilder implements RepositoryBuilder<SectionRealmRepositoryBuilder, SectionRealmRepository, Realm> {
        private SectionRealmRepository repository;

        private SectionRealmRepositoryBuilder() {
            this.repository = new SectionRealmRepository();
        }

        @Override
        public SectionRealmRepository build() {
            // Opens the configured Realm only when none was supplied, and records that close()
            // must release it.
            if (repository.realm == null) {
                repository.realm = Realm.getInstance(AppHolder.getService().getRealmConfiguration());
                repository.closeRealmOnClose = true;
            }
            // Each call returns the same repository instance.
            return this.repository;
        }

        @Override
        public SectionRealmRepositoryBuilder withFlag(EntityFlag flag) {
            repository.dataSource = flag;
            return this;
        }

        @Override
        public SectionRealmRepositoryBuilder withRealm(Realm realm) {
            repository.realm = realm;
            return this;
        }
    }
}
