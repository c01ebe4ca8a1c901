/*
 * Shows the items linked to one person, optionally narrowed to one person function, as one
 * sectioned list mixing four Realm types. loadItems reads the matching PersonBinding rows and
 * collects the ids of their tags, groups, entities and attributes for each target type. It then
 * runs one async query per type and passes the concatenated results to the callback. init must run
 * first, because it creates the repositories and the per-type cell managers that the binding,
 * option, layout and close methods call.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content3.PersonBinding;
import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.event4.EventDateRepository;
import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;
import app.list3.ItemCounter;
import app.listing2.ConcatenatedResults;
import app.listing2.ListUtils;
import app.news.NewsItem;
import app.news.NewsItemRepository;
import app.pages.PageManager2;
import app.data.RepositoryBuilder;
import app.data.Repository;
import app.realm.list.RealmListBase;
import app.res.StringIds;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.EventCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Items are typed as RealmObject so that rows of all four types share one list, and each per-item
 * method dispatches by instanceof on the same four types.
 */
public class PersonPageItemList extends BaseItemList<RealmObject> {

    /**
     * Handles ExhibitorRealm rows and is backed by eventComponent; this and the other three cell
     * managers stay null until init.
     */
    private ExhibitorCellManager personCells;
    /**
     * Handles CachedProfile rows; it gets no repository and is skipped by handleAction and
     * getViewId.
     */
    private EventCellManager sectionCells;
    /**
     * Handles CachedAccount rows and is backed by exhibitorComponent.
     */
    private EventDateCellManager exhibitorCells;
    /**
     * Handles NewsItem rows and is backed by bookingComponent.
     */
    private NewsItemCellManager bookingCells;
    /**
     * Filter value for PersonBinding's person realmId; the builder sets it before loadItems runs.
     */
    private String personId;
    /**
     * Optional filter value for PersonBinding's personFunction realmId; when it is null, loadItems
     * leaves that condition out.
     */
    private String personFunctionId;
    /**
     * These three repositories are built in init on the default and user realms, shared with the
     * cell managers, and closed in close.
     */
    private ExhibitorRepository eventComponent;
    private EventDateRepository exhibitorComponent;
    private NewsItemRepository bookingComponent;

    @Inject
    PersonPageItemList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    @Override
    protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>> getRealmList() {
        return null;
    }

    /**
     * Returns the number of items currently held in getData().
     */
    @Override
    public int getRequestCode() {
        return getData().size();
    }

    /**
     * A null item fails every instanceof test and so reaches the throwing branch, as does any type
     * outside the four.
     */
    @Override
    public void bindView(View view, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            this.personCells.bind(view, (ExhibitorRealm)item);
        } else if (item instanceof CachedProfile) {
            this.sectionCells.bind(view, (CachedProfile)item);
        } else if (item instanceof CachedAccount) {
            this.exhibitorCells.bind(view, (CachedAccount)item);
        } else if (item instanceof NewsItem) {
            this.bookingCells.bind(view, (NewsItem)item);
        } else {
            throw new IllegalArgumentException("unsupported item class: " + item.getClass());
        }
    }

    /**
     * The matching cell manager fills options and supplies the view id. CachedProfile rows and
     * unknown types return 0 and leave options untouched.
     */
    @Override
    public int getViewId(RecyclerOptions options, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            return this.personCells.configureOptions(options, (ExhibitorRealm)item);
        } else if (item instanceof CachedProfile) {
            return 0;
        } else if (item instanceof CachedAccount) {
            return this.exhibitorCells.configureOptions(options, (CachedAccount)item);
        } else if (item instanceof NewsItem) {
            return this.bookingCells.buildOptions(options, (NewsItem)item);
        }
        return 0;
    }

    /**
     * Routes to each cell manager's onItemClick by item type; unknown types are ignored without
     * error.
     */
    public void unbindItemView(View view, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            this.personCells.onItemClick(view, (ExhibitorRealm)item);
        } else if (item instanceof CachedProfile) {
            this.sectionCells.onItemClick(view, (CachedProfile)item);
        } else if (item instanceof CachedAccount) {
            this.exhibitorCells.onItemClick(view, (CachedAccount)item);
        } else if (item instanceof NewsItem) {
            this.bookingCells.onItemClick(view, (NewsItem)item);
        }
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // Only the first three tracking fields are set, in the order page kind, screen type,
        // content type; the rest are null.
        return new TrackingParams(trackingBindingListName(), trackingListName(), trackingBindingName(), null, null, null);
    }

    /**
     * Forwards the chosen option at position, with the reload callback, to the matching cell
     * manager; CachedProfile and unknown rows do nothing.
     */
    @Override
    public void handleAction(int position, RealmObject item, SectionedListAdapter.ReloadCallback reloadCallback) {
        if (item instanceof ExhibitorRealm) {
            this.personCells.onOptionSelected(position, (ExhibitorRealm)item, reloadCallback);
        } else if (item instanceof CachedProfile) {
        } else if (item instanceof CachedAccount) {
            this.exhibitorCells.onOptionSelected(position, (CachedAccount)item, reloadCallback);
        } else if (item instanceof NewsItem) {
            this.bookingCells.onOptionSelected(position, (NewsItem)item, reloadCallback);
        }
    }

    /**
     * Package-private; PersonPageItemListBuilder.build calls this and setPersonId.
     */
    void setPersonFunctionId(String personFunctionId) {
        this.personFunctionId = personFunctionId;
    }

    void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Closes the three repositories made in init, so calling it before init fails on the null
     * fields.
     */
    @Override
    public void close() {
        this.eventComponent.close();
        this.exhibitorComponent.close();
        this.bookingComponent.close();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * Both realms come from the realm manager. Each repository gets the default realm through
     * withRealm and the user realm through withRealmDefault.
     */
    @Override
    public void init() {
        Realm realmDefault = this.getRealmManager().getDefaultRealm();
        Realm realmUser = this.getRealmManager().getUserRealm();
        this.eventComponent = ExhibitorRepository.builder().withRealm(realmDefault).withRealmDefault(realmUser).build();
        this.exhibitorComponent = EventDateRepository.builder().withRealm(realmDefault).withRealmDefault(realmUser).build();
        this.bookingComponent = NewsItemRepository.builder().withRealm(realmDefault).withRealmDefault(realmUser).build();
        // All four cell managers share pageManager; the CachedProfile manager needs no repository.
        this.personCells = new ExhibitorCellManager(pageManager, this.eventComponent);
        this.sectionCells = new EventCellManager(pageManager);
        this.exhibitorCells = new EventDateCellManager(pageManager, this.exhibitorComponent, true);
        this.bookingCells = new NewsItemCellManager(pageManager, this.bookingComponent);
    }

    @Override
    public int getLayoutRes(Class<? extends RealmObject> itemClass) {
        // isAssignableFrom also matches subclasses, such as the proxy classes Realm generates for
        // managed objects.
        if (ExhibitorRealm.class.isAssignableFrom(itemClass)) {
            return this.personCells.getLayoutId();
        } else if (CachedProfile.class.isAssignableFrom(itemClass)) {
            return this.sectionCells.getLayoutId();
        } else if (CachedAccount.class.isAssignableFrom(itemClass)) {
            return this.exhibitorCells.getLayoutId();
        } else if (NewsItem.class.isAssignableFrom(itemClass)) {
            return this.bookingCells.getLayoutId();
        } else {
            // Unlike getViewId, which returns 0, this method throws for an unsupported class.
            throw new IllegalArgumentException("unsupported item class: " + itemClass);
        }
    }

    @Override
    public void applyCounts(ItemCounter itemList) {
        // Each item gets the section title of its type; an item of any other type gets an empty
        // title.
        ListUtils.fillSectionsWithMode(itemList, this.getData(), object -> {
            if (object instanceof ExhibitorRealm) {
                return AppUtils.resString2(StringIds.exhibitorSection);
            } else if (object instanceof CachedProfile) {
                return AppUtils.resString2(StringIds.profileSection);
            } else if (object instanceof CachedAccount) {
                return AppUtils.resString2(StringIds.accountSection);
            } else if (object instanceof NewsItem) {
                return AppUtils.resString2(StringIds.newsSection);
            }

            return "";
        }, ListUtils.SectionMode.FORCE_SECTIONS);
    }

    @Override
    public void loadItems(final DataCallback<RealmObject> callback, @Nullable final String filter) {
        // Bindings are read synchronously on the calling thread; only the per-type item queries
        // built below run async.
        Realm realm = this.getRealmManager().getDefaultRealm();
        Map<Class<?>, List<String>> values = new HashMap<>();
        // The person condition is always applied, and the function condition is chained onto the
        // same query only when personFunctionId is set.
        RealmQuery query = realm.where(PersonBinding.class)
                .equalTo(ListUtils.joinPath("person", "realmId"), personId);
        if (personFunctionId != null) {
            query.equalTo(ListUtils.joinPath("personFunction", "realmId"), personFunctionId);
        }
        RealmResults<PersonBinding> bindings = query.findAll();
        // Each binding appends ids to a key list per type: tags to ExhibitorRealm, groups to
        // CachedProfile, entities to CachedAccount, attributes to NewsItem. For example, two
        // bindings with tags {a,b} and {b} give ExhibitorRealm keys [a,b,b]. The later in filter
        // still returns each matching row only once.
        for (PersonBinding binding : bindings) {
            List<String> keys = values.get(ExhibitorRealm.class);
            if(keys == null) {
                keys = new ArrayList<>();
                values.put(ExhibitorRealm.class,keys);
            }
            // blockingGet returns at once here, because fromIterable over an in-memory list
            // completes synchronously.
            keys.addAll(Observable.fromIterable(binding.getTags()).map(ExhibitorRealm::getId).toList().blockingGet());
            keys = values.get(CachedProfile.class);
            if(keys == null) {
                keys = new ArrayList<>();
                values.put(CachedProfile.class,keys);
            }
            keys.addAll(Observable.fromIterable(binding.getGroups()).map(CachedProfile::getId).toList().blockingGet());
            keys = values.get(CachedAccount.class);
            if(keys == null) {
                keys = new ArrayList<>();
                values.put(CachedAccount.class,keys);
            }
            keys.addAll(Observable.fromIterable(binding.getEntities()).map(CachedAccount::getId).toList().blockingGet());
            keys = values.get(NewsItem.class);
            if(keys == null) {
                keys = new ArrayList<>();
                values.put(NewsItem.class,keys);
            }
            keys.addAll(Observable.fromIterable(binding.getAttributes()).map(NewsItem::getId).toList().blockingGet());
        }
        // Results reach the caller through the ConcatenatedResults listener. A null callback is
        // tolerated, and the results are then dropped.
        buildRealmQueries(realm, values).setListener(results -> {
            if (callback != null) callback.onDataLoaded(results);
        });
    }

    /**
     * Builds one async query per type that has a non-empty key list, matching realmId against the
     * keys and sorting by orderKey, then wraps the queries in ConcatenatedResults. Types come in
     * HashMap key order, so the order of the type blocks does not follow the order in which the
     * types were put into the map.
     */
    @NonNull
    private ConcatenatedResults buildRealmQueries(Realm realm, Map<Class<?>, List<String>> values) {
        List queries = new ArrayList<>();
        for (Class itemType : values.keySet()) {
            List<String> keys = values.get(itemType);
            // A type with no linked ids gets no query and so contributes no rows; with zero
            // bindings the query list stays empty.
            if (keys.isEmpty()) continue;
            if (itemType == ExhibitorRealm.class) {
                queries.add(realm.where(ExhibitorRealm.class)
                        .in("realmId", keys.toArray(new String[keys.size()]))
                        .sort("orderKey").findAllAsync());
            } else if (itemType == CachedProfile.class) {
                queries.add(realm.where(CachedProfile.class)
                        .in("realmId", keys.toArray(new String[keys.size()]))
                        .sort("orderKey").findAllAsync());
            } else if (itemType == CachedAccount.class) {
                queries.add(realm.where(CachedAccount.class)
                        .in("realmId", keys.toArray(new String[keys.size()]))
                        .sort("orderKey").findAllAsync());
            } else if (itemType == NewsItem.class) {
                queries.add(realm.where(NewsItem.class)
                        .in("realmId", keys.toArray(new String[keys.size()]))
                        .sort("orderKey").findAllAsync());
            }
        }

        return new ConcatenatedResults(queries);
    }

    private String trackingBindingName() {
        return AnalyticsTracker.ContentType.PERSON_BINDING_TO_ENTITY.toString();
    }

    private String trackingBindingListName() {
        return AnalyticsTracker.PageKind.PERSON_BINDING_TO_ENTITY_LIST.toString();
    }

    private String trackingListName() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }
}
