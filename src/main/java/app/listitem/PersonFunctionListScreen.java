/*
 * List page showing the exhibitors, cached profiles, cached accounts and news items whose person
 * bindings lead to one person and one person function. loadItems runs four async Realm queries on
 * the primary realm, concatenates them and passes the combined rows to the callback each time the
 * concatenated results' listener fires. bindView, onItemClick and getLayoutRes send each row to
 * the cell manager for its class. init builds the repositories and cell managers that those
 * methods and close use, so it must run before any of them. PersonFunctionListBuilder sets both
 * ids.
 */
package app.listitem;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.Repository;
import app.data.RepositoryBuilder;
import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.event4.EventDateRepository;
import app.event4.EventRepository;
import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;
import app.list3.ItemCounter;
import app.listing2.ConcatenatedResults;
import app.listing2.ListUtils;
import app.news.NewsItem;
import app.news.NewsItemRepository;
import app.pages.PageManager2;
import app.realm.list.RealmListBase;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.EventCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PersonFunctionListScreen extends BaseItemList<RealmObject> {

    /**
     * Repositories opened in init over the primary and default realms and closed together in
     * close.
     */
    private ExhibitorRepository contactComponent;
    private EventRepository organizationComponent;
    private EventDateRepository speakerComponent;
    private NewsItemRepository bookingComponent;

    /**
     * One cell manager per row class, created in init; three of them share the repositories above.
     */
    private ExhibitorCellManager contactCellManager;
    private EventCellManager organizationCellManager;
    private EventDateCellManager speakerCellManager;
    private NewsItemCellManager bookingCellManager;

    /**
     * Ids matched by every query in buildDataSource; they stay null until the builder sets them.
     */
    private String personFunctionId;
    private String personId;

    @Inject
    PersonFunctionListScreen(PageManager2 pageManager,
                             SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    /**
     * Builds four queries, one per row class. Each keeps rows where a person binding leads to
     * personId and a person binding leads to personFunctionId, sorted by orderKey. The order in
     * which they are added sets the row order, so exhibitors come first and news items last.
     */
    @NonNull
    private ConcatenatedResults buildDataSource(Realm realm) {
        // A raw list lets results of four different classes share one list.
        List results = new ArrayList<>();
        // findAllAsync returns at once with results that load in the background, which is why
        // loadItems waits on a listener.
        results.add(realm.where(ExhibitorRealm.class)
                .equalTo(ListUtils.joinPath("personBindings", "person", "realmId"), personId)
                .equalTo(ListUtils.joinPath("personBindings", "personFunction", "realmId"), personFunctionId)
                .sort("orderKey").findAllAsync()
        );
        results.add(realm.where(CachedProfile.class)
                .equalTo(ListUtils.joinPath("personBindings", "person", "realmId"), personId)
                .equalTo(ListUtils.joinPath("personBindings", "personFunction", "realmId"), personFunctionId)
                .sort("orderKey").findAllAsync()
        );
        results.add(realm.where(CachedAccount.class)
                .equalTo(ListUtils.joinPath("personBindings", "person", "realmId"), personId)
                .equalTo(ListUtils.joinPath("personBindings", "personFunction", "realmId"), personFunctionId)
                .sort("orderKey").findAllAsync()
        );
        results.add(realm.where(NewsItem.class)
                .equalTo(ListUtils.joinPath("personBindings", "person", "realmId"), personId)
                .equalTo(ListUtils.joinPath("personBindings", "personFunction", "realmId"), personFunctionId)
                .sort("orderKey").findAllAsync()
        );
        return new ConcatenatedResults(results);
    }

    private String trackingContentType() {
        return AnalyticsTracker.ContentType.PERSON_FUNCTION.toString();
    }

    private String trackingScreenName() {
        return AnalyticsTracker.PageKind.PERSON_FUNCTION_LIST.toString();
    }

    private String trackingAction() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * No RealmListBase backs this screen; its rows come from the concatenated queries in
     * loadItems.
     */
    @Override
    protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>> getRealmList() {
        return null;
    }

    /**
     * Picks the cell manager by the row's runtime class. Any other class throws
     * IllegalArgumentException, so a new row type needs a branch here, in onItemClick and in
     * getLayoutRes.
     */
    @Override
    public void bindView(View view, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            contactCellManager.bind(view, (ExhibitorRealm) item);
        } else if (item instanceof CachedProfile) {
            organizationCellManager.bind(view, (CachedProfile) item);
        } else if (item instanceof CachedAccount) {
            speakerCellManager.bind(view, (CachedAccount) item);
        } else if (item instanceof NewsItem) {
            bookingCellManager.bind(view, (NewsItem) item);
        } else {
            throw new IllegalArgumentException("unsupported item class: " + item.getClass());
        }
    }

    /**
     * Uses the same dispatch as bindView, but a click on an unknown class is ignored instead of
     * thrown.
     */
    @Override
    public void onItemClick(View view, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            contactCellManager.onItemClick(view, (ExhibitorRealm) item);
        } else if (item instanceof CachedProfile) {
            organizationCellManager.onItemClick(view, (CachedProfile) item);
        } else if (item instanceof CachedAccount) {
            speakerCellManager.onItemClick(view, (CachedAccount) item);
        } else if (item instanceof NewsItem) {
            bookingCellManager.onItemClick(view, (NewsItem) item);
        }
    }


    /**
     * Set by PersonFunctionListBuilder.build right after the screen is created.
     */
    void setPersonFunctionId(String personFunctionId) {
        this.personFunctionId = personFunctionId;
    }

    void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Uses screen name PERSON_FUNCTION_LIST, action LIST and content type PERSON_FUNCTION; the
     * last three parameters stay null.
     */
    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingScreenName(), trackingAction(), trackingContentType(), null, null, null);
    }

    /**
     * Needs init first, because the repositories it closes are created there.
     */
    @Override
    public void close() {
        contactComponent.close();
        organizationComponent.close();
        speakerComponent.close();
        bookingComponent.close();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * The repositories are built before the cell managers because three managers take a
     * repository; the event cell manager needs only the page manager.
     */
    @Override
    public void init() {
        Realm primaryRealm = getRealmHolder().getPrimaryRealm();
        Realm defaultRealm = getRealmHolder().getDefaultRealm();

        contactComponent = ExhibitorRepository.builder()
                .withRealm(primaryRealm)
                .withRealmDefault(defaultRealm)
                .build();
        organizationComponent = EventRepository.builder()
                .withRealm(primaryRealm)
                .withRealmDefault(defaultRealm)
                .build();
        speakerComponent = EventDateRepository.builder()
                .withRealm(primaryRealm)
                .withRealmDefault(defaultRealm)
                .build();
        bookingComponent = NewsItemRepository.builder()
                .withRealm(primaryRealm)
                .withRealmDefault(defaultRealm)
                .build();

        contactCellManager = new ExhibitorCellManager(pageManager, contactComponent);
        organizationCellManager = new EventCellManager(pageManager);
        speakerCellManager = new EventDateCellManager(pageManager, speakerComponent);
        bookingCellManager = new NewsItemCellManager(pageManager, bookingComponent);
    }

    /**
     * Uses isAssignableFrom, so subclasses of a row class map to the same layout; other classes
     * throw IllegalArgumentException.
     */
    @Override
    public int getLayoutRes(Class<? extends RealmObject> itemClass) {
        if (ExhibitorRealm.class.isAssignableFrom(itemClass)) {
            return contactCellManager.getLayoutId();
        } else if (CachedProfile.class.isAssignableFrom(itemClass)) {
            return organizationCellManager.getLayoutId();
        } else if (CachedAccount.class.isAssignableFrom(itemClass)) {
            return speakerCellManager.getLayoutId();
        } else if (NewsItem.class.isAssignableFrom(itemClass)) {
            return bookingCellManager.getLayoutId();
        } else {
            throw new IllegalArgumentException("unsupported item class: " + itemClass);
        }
    }

    /**
     * Only the base count is set, from the rows currently held; no section counts are added.
     */
    @Override
    public void applyCounts(ItemCounter itemCounter) {
        itemCounter.baseCount = getData().size();
    }

    /**
     * Queries the primary realm again on every call and forwards each listener update to the
     * callback; with a null callback the updates are dropped.
     */
    @Override
    public void loadItems(DataCallback<RealmObject> callback, @Nullable String filterQuery) {
        Realm realm = getRealmHolder().getPrimaryRealm();
        ConcatenatedResults data = buildDataSource(realm);
        data.setListener(elements -> {
            if (callback != null) {
                callback.onDataLoaded(elements);
            }
        });
    }

}
