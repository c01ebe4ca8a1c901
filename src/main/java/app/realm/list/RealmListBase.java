/*
 * Base for Realm-backed lists. It opens the main and favorites realms from the app service, builds
 * a repository component over them, and turns search text, field sets and filter functions into
 * Realm queries for counting or asynchronous fetching. A filter that returns null or throws leaves
 * no query, which counts as 0 and fetches as an empty list. Bulk favourite, schedule and visited
 * updates pick data-provider items by ID set and reverse flag and write entries through the
 * component's Store view in the favorites realm. close releases both realms and the component
 * once.
 */
package app.realm.list;

import android.annotation.SuppressLint;
import android.util.Log;

import app.content.RealmUtils;
import app.data.ExtendedRepositoryBuilder;
import app.data.Identifiable;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.data.Store;
import app.data.SyncMarker;
import app.list3.DataHolder;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.res.AppHolder;
import app.sync3.ScheduleEntry;
import app.sync3.SyncRecord;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class RealmListBase<T extends RealmObject & Identifiable, H extends Repository,
        B extends RepositoryBuilder<B, H, Realm>> implements Closeable {

    private static final String logTag = "s";

    protected Realm realm;
    protected Realm favoritesRealm; // separate realm for favorites etc.
    protected Class<T> itemClass;
    protected DataHolder<T> dataProvider;
    /**
     * Built once in the constructor and closed in close.
     */
    private H component;
    private Store<T, ScheduleEntry> stateHolder; // will be null if class does not implement Store interface

    /**
     * The builder receives the main realm before build; an ExtendedRepositoryBuilder also gets the
     * favorites realm as its default.
     */
    public RealmListBase(final DataHolder<T> dataProvider, final Class<T> clazz,
                         final RepositoryBuilder<B, H, Realm> builder) {
        this.dataProvider = dataProvider;
        this.itemClass = clazz;
        this.realm = AppHolder.getService().getRealm();
        this.favoritesRealm = AppHolder.getService().getFavoritesRealm();
        builder.withRealm(this.realm);
        if (builder instanceof ExtendedRepositoryBuilder) {
            ((ExtendedRepositoryBuilder) builder).withRealmDefault(this.favoritesRealm);
        }
        this.component = builder.build();
        // stateHolder is the same object as component, viewed as a Store; the update methods do
        // nothing when it is null.
        if (this.component instanceof Store) {
            this.stateHolder = (Store) this.component;
        }
    }

    /**
     * Adds one group of case-insensitive LIKE clauses joined by OR. For example, fields name and
     * city with *fair* give (name LIKE *fair* OR city LIKE *fair*). The group is skipped for a
     * null pattern or a null or empty field set.
     */
    private void addSearchClauses(final RealmQuery<T> query, final String searchPattern,
                                  final Set<String> searchFields) {
        if (searchPattern != null && searchFields != null && !searchFields.isEmpty()) {
            query.beginGroup();
            boolean isFirst = true;
            for (String searchField : searchFields) {
                if (!isFirst) query.or();
                query.like(searchField, searchPattern, io.realm.Case.INSENSITIVE);
                isFirst = false;
            }
            query.endGroup();
        }
    }

    public int countQuery(final String searchText, final Set<String> searchFields,
                          final Function<RealmQuery<T>, RealmQuery<T>> queryFilter) {
        final RealmQuery<T> query = buildQuery(searchText, searchFields, queryFilter);
        // A null query, from a null-returning or failing filter, counts as 0.
        return query == null ? 0 : (int) query.count();
    }

    public RealmQuery<T> buildQuery(final String searchText, final Set<String> searchFields,
                          final Function<RealmQuery<T>, RealmQuery<T>> queryFilter) {
        // Empty or null text disables search; otherwise the text is lowercased with the English
        // locale and wrapped in Realm wildcards, so Halle becomes *halle* and matches anywhere in
        // a field.
        final String searchPattern = com.google.common.base.Strings.isNullOrEmpty(searchText) ? null :
                "*" + searchText.toLowerCase(Locale.ENGLISH) + "*";
        RealmQuery<T> query = realm.where(itemClass);
        if (queryFilter != null) {
            // A failing filter is logged and treated like a filter returning null, so no
            // results are returned.
            try {
                query = queryFilter.apply(query);
            } catch (Exception e) {
                Log.e(logTag, "could not apply query function", e);
                query = null;
            }
        }
        if (query == null) {
            return null;
        }
        // Search clauses are added after the filter's clauses, so matches must satisfy both.
        addSearchClauses(query, searchPattern, searchFields);
        return query;
    }

    public RealmResults<T> fetchAsync(final BaseItemList.DataCallback<T> callback, final ListQueryConfig<T> config) {
        final RealmQuery<T> query = buildQuery(config.searchText, config.searchFields, config.queryModifier);
        // With no query, the callback receives an empty list at once and null is returned instead
        // of results.
        if (query == null) {
            if (callback != null) {
                callback.onDataLoaded(Collections.emptyList());
            }
            return null;
        }
        final RealmResults<T> pager;
        if (config.sortOrder == null) {
            pager = query.findAllAsync();
        } else {
            pager = query.sort(config.sortOrder.fields, config.sortOrder.orders).findAllAsync();
        }
        // RealmResults cannot be modified, so the data is copied into an ArrayList only when a
        // filter or comparator must run; filtering happens before sorting.
        RealmUtils.observeList(pager, data -> {
            List<T> result = config.comparator != null || config.resultFilter != null ?
                    new ArrayList<>(data) : data;
            if (config.resultFilter != null) {
                result = Observable.fromIterable(result).filter(config.resultFilter)
                        .toList().blockingGet();
            }
            if (config.comparator != null) {
                result.sort(config.comparator);
            }
            if (callback != null) {
                callback.onDataLoaded(result);
            }
        });
        return pager;
    }

    public H getComponent() {
        return component;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * With reverse false, ids come back as given. With reverse true, the result is the IDs of
     * provider items not in ids, e.g. items a, b, c and ids {b} give [a, c].
     */
    public Collection<String> getInvertedIds(final Collection<String> ids, final boolean reverse) {
        if (!reverse) return ids;
        if (dataProvider == null) {
            throw new IllegalStateException("cannot get inverted selection without data provider");
        }
        return Observable.fromIterable(dataProvider.getData())
                .filter(item -> !ids.contains(item.getId()))
                .map(Identifiable::getId)
                .toList().blockingGet();
    }

    public Store<T, ScheduleEntry> getStateHolder() {
        return stateHolder;
    }

    public Realm getFavoritesRealm() {
        return favoritesRealm;
    }

    /**
     * Throws without a data provider but silently does nothing when the Store view, the loaded
     * data or ids is null.
     */
    @SuppressLint("CheckResult")
    public void updateFavorites(final boolean favorite, final Collection<String> ids,
                                final boolean reverse) {
        if (dataProvider == null) {
            throw new IllegalStateException("cannot update favorites without data provider");
        }
        List<T> data = dataProvider.getData();
        if (stateHolder == null || data == null || ids == null) return;
        favoritesRealm.executeTransaction(r -> {
            // One timestamp shared by every item changed in this transaction.
            final long ts = new Date().getTime();
            final Observable<T> filteredStream =
                    Observable.fromIterable(data).filter(item -> ids.contains(item.getId()) ^ reverse);
            filteredStream.forEach(item -> {
                // The entry returned by insert gets a SyncMarker with the shared time and the
                // negated favorite flag.
                final ScheduleEntry entry = stateHolder.insert(item);
                entry.setTrigger(new SyncMarker(ts, !favorite));
            });
        });
    }

    /**
     * Uses the same provider check, null guards and XOR selection as updateFavorites.
     */
    @SuppressLint("CheckResult")
    public void updateSchedules(final Set<SyncRecord> scheduleEntries, final Collection<String> ids,
                                final boolean reverse) {
        if (dataProvider == null) {
            throw new IllegalStateException("cannot update schedules without data provider");
        }
        List<T> data = dataProvider.getData();
        if (stateHolder == null || data == null || ids == null) return;
        favoritesRealm.executeTransaction(r -> {
            final Observable<T> filteredStream =
                    Observable.fromIterable(data).filter(item -> ids.contains(item.getId()) ^ reverse);
            filteredStream.forEach(item -> {
                final ScheduleEntry entry = stateHolder.insert(item);
                // A null set clears the entry's items; a non-null set adds each record to the
                // existing items without clearing first, so an empty set changes nothing.
                if (scheduleEntries == null) {
                    entry.getItems().clear();
                } else {
                    for (SyncRecord record : scheduleEntries) {
                        entry.addItem(record);
                    }
                }
            });
        });
    }

    /**
     * Same guards and selection as updateFavorites; each selected entry's enabled flag is set to
     * visited.
     */
    @SuppressLint("CheckResult")
    public void updateVisited(final boolean visited, final Collection<String> ids,
                              final boolean reverse) {
        if (dataProvider == null) {
            throw new IllegalStateException("cannot update visited status without data provider");
        }
        List<T> data = dataProvider.getData();
        if (stateHolder == null || data == null || ids == null) return;
        favoritesRealm.executeTransaction(r -> {
            final Observable<T> filteredStream =
                    Observable.fromIterable(data).filter(item -> ids.contains(item.getId()) ^ reverse);
            filteredStream.forEach(item -> {
                final ScheduleEntry entry = stateHolder.insert(item);
                entry.setEnabled(visited);
            });
        });
    }

    private boolean closed;

    /**
     * The closed flag makes later calls return without closing the realms or the component again.
     */
    @Override
    public void close() {
        if (closed) return;
        realm.close();
        favoritesRealm.close();
        component.close();
        closed = true;
    }

    public void appendSectionInfo(final ItemCounter counter,
                                  final Function<T, String> sectionTitleFunction) {
        appendListInfo(counter, sectionTitleFunction, ListUtils.SectionMode.DEFAULT);
    }

    /**
     * Requires a data provider; groups the provider's current items into the counter's sections
     * via ListUtils.fillSectionsWithMode.
     */
    public void appendListInfo(final ItemCounter counter,
                               final Function<T, String> sectionTitleFunction,
                               final ListUtils.SectionMode sectionMode) {
        if (dataProvider == null) {
            throw new IllegalStateException("cannot calculate list info without data provider");
        }
        final List<T> items = dataProvider.getData();
        ListUtils.fillSectionsWithMode(counter, items, sectionTitleFunction::apply, sectionMode);
    }

    /**
     * Counts the already-fetched provider data, not the database; throws if no provider exists or
     * nothing has been fetched yet.
     */
    public int countItems() {
        if (dataProvider == null) {
            throw new IllegalStateException("cannot count results without data provider");
        }
        final List<T> items = dataProvider.getData();
        if (items == null) {
            throw new IllegalStateException("results have not been fetched");
        }
        return items.size();
    }

    public void appendListInfoNoSections(final ItemCounter counter) {
        // Passes a title function that returns null for every item, with NO_SECTIONS mode.
        appendListInfo(counter, c -> null, ListUtils.SectionMode.NO_SECTIONS);
    }

}
