/*
 * Shows, in one sectioned list, every entity of several content types that has a non-empty note.
 * loadItems reads note rows from the secondary realm and groups their ids by type. buildResultList
 * then runs one async query per type on the primary realm and joins them in a ConcatenatedResults
 * with a comparator that orders by type rank and then by a key specific to each type. init must
 * run before items are shown: it builds one store per type from both realms and wraps each store
 * in a cell manager. The binding, layout, option, click and action callbacks then dispatch on the
 * runtime class to the matching manager, and close releases all of them.
 */
package app.list

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.sponsor2.SponsorBannerProvider
import app.content.UserContentType
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ProductCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.TrademarkCellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList.DataCallback
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event4.CachedAccount
import app.event4.EventDateRepository
import app.event3.TimestampHolder
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import favorites2.FavoriteManager
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import app.list3.ItemCounter
import app.listing2.ConcatenatedResults
import app.listing2.ListUtils
import app.news.NewsItem
import app.news.NewsItemRepository
import app.sync3.ScheduleEntry
import org.greenrobot.eventbus.Subscribe
import query.QueryBuilder
import app.pages.PageManager2
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.content3.PersonStore
import app.product.data.ProductRepository
import app.product.data.RealmProduct
import app.res.DimenResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import trademark.Trademark
import trademark.TrademarkStore
import javax.inject.Inject
import kotlin.reflect.KClass

/**
 * The injected favoriteManager is used only for the CSV export menu item.
 */
class NoteListPage @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider,
    private val favoriteManager: FavoriteManager
) : BaseItemList<RealmObject>(pageManager, bannerHandler) {

    /**
     * Stores stay null until init, and close sets them back to null. Each is built against the
     * primary realm, with the secondary realm passed to withRealmDefault.
     */
    private var exhibitorStore: ExhibitorRepository? = null
    private var eventDateStore: EventDateRepository? = null
    private var productStore: ProductRepository? = null
    private var trademarkStore: TrademarkStore? = null
    private var newsItemStore: NewsItemRepository? = null
    private var personStore: PersonStore? = null

    /**
     * Cell managers, one per store. ContentEntityRealm and MatchRecord items both go to
     * personCellManager, which receives their person property. Every dispatch method uses a safe
     * call, so a null manager turns that call into a no-op.
     */
    private var exhibitorCellManager: ExhibitorCellManager? = null
    private var eventDateCellManager: EventDateCellManager? = null
    private var productCellManager: ProductCellManager? = null
    private var trademarkCellManager: TrademarkCellManager? = null
    private var newsItemCellManager: NewsItemCellManager? = null
    private var personCellManager: PersonCellManager? = null

    /**
     * Fixed page, screen and content kinds, built once and returned by getTracking.
     */
    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.NOTE_LIST.toString(),
        AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.NOTE.toString()
    )

    companion object {

        private val TAG = NoteListPage::class.java.simpleName

        // Section label for an item. Persons and MatchRecord rows share the person label, so
        // applyCounts puts them in one section. Any other class gets an empty label.
        private fun getTypeLabel(realmObject: RealmObject): String = when (realmObject) {
            is ExhibitorRealm -> AppUtils.resString2(StringIds.EXHIBITOR_LABEL)
            is CachedAccount -> AppUtils.resString2(StringIds.EVENT_DATE_LABEL)
            is RealmProduct -> AppUtils.resString2(StringIds.PRODUCT_LABEL)
            is Trademark -> AppUtils.resString2(StringIds.TRADEMARK_LABEL)
            is NewsItem -> AppUtils.resString2(StringIds.NEWS_LABEL)
            is ContentEntityRealm, is MatchRecord -> AppUtils.resString2(StringIds.PERSON_LABEL)
            else -> ""
        }

        // A null listener drops the loaded results and returns Unit.
        private fun deliverResult(listener: DataCallback<RealmObject>?, resultList: ConcatenatedResults) =
            listener?.onDataLoaded(resultList) ?: Unit

    }

    init {
        title = AppUtils.resString2(StringIds.NOTES_TITLE)
    }

    /**
     * The request code is the number of items currently loaded, so it changes as the data changes.
     */
    override fun getRequestCode() = data.size

    override fun onCreateActionMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateActionMenu(menu, inflater)
        // The note-list menu is inflated after the base menu, and its export item is handled in
        // onMenuItemSelected.
        inflater.inflate(DimenResourceIds.NOTE_LIST_MENU, menu)
    }

    fun getHeaderItem(): Void? = null

    override fun getTracking(): TrackingParams = tracking

    // The noted entities are gathered from several stores, not from one realm list.
    override fun getRealmList(): Nothing? = null

    /**
     * Throws for any class outside the seven handled types. Before init or after close, the null
     * managers make binding silently do nothing.
     */
    override fun bindView(view: View, data: RealmObject) {
        when (data) {
            is ExhibitorRealm -> exhibitorCellManager?.bind(view, data)
            is CachedAccount -> eventDateCellManager?.bind(view, data)
            is RealmProduct -> productCellManager?.bind(view, data)
            is Trademark -> trademarkCellManager?.bind(view, data)
            is NewsItem -> newsItemCellManager?.bind(view, data)
            is ContentEntityRealm -> personCellManager?.bind(view, (data).person)
            is MatchRecord -> personCellManager?.bind(view, (data).person)
            else -> throw IllegalArgumentException("unsupported item class: " + data.javaClass)
        }
    }

    /**
     * Stores are closed first. Managers and stores are then set to null, so later dispatch calls
     * become no-ops and a later init can rebuild everything.
     */
    public override fun close() {
        exhibitorStore?.close()
        eventDateStore?.close()
        productStore?.close()
        trademarkStore?.close()
        newsItemStore?.close()
        personStore?.close()

        exhibitorCellManager = null
        eventDateCellManager = null
        productCellManager = null
        trademarkCellManager = null
        newsItemCellManager = null
        personCellManager = null

        exhibitorStore = null
        eventDateStore = null
        productStore = null
        trademarkStore = null
        newsItemStore = null
        personStore = null
    }

    /**
     * The managers expose this step under different method names. A missing manager or an unknown
     * type yields view id 0.
     */
    override fun getViewId(options: RecyclerOptions, item: RealmObject): Int = when (item) {
        is ExhibitorRealm -> exhibitorCellManager?.configureOptions(options, item) ?: 0
        is CachedAccount -> eventDateCellManager?.configureOptions(options, item) ?: 0
        is RealmProduct -> productCellManager?.configureSwipe(options, item) ?: 0
        is Trademark -> trademarkCellManager?.configureSwipeAction(options, item) ?: 0
        is NewsItem -> newsItemCellManager?.buildOptions(options, item) ?: 0
        is ContentEntityRealm -> personCellManager?.configureSwipe(options, (item).person) ?: 0
        is MatchRecord -> personCellManager?.configureSwipe(options, (item).person) ?: 0
        else -> 0
    }

    override fun onItemClick(view: View, item: RealmObject) {
        when (item) {
            is ExhibitorRealm -> exhibitorCellManager?.onItemClick(view, item)
            is CachedAccount -> eventDateCellManager?.onItemClick(view, item)
            is RealmProduct -> productCellManager?.onItemClick(view, item)
            is Trademark -> trademarkCellManager?.onItemClick(view, item)
            is NewsItem -> newsItemCellManager?.onItemClick(view, item)
            is ContentEntityRealm -> personCellManager?.onItemClick(view, (item).person)
            is MatchRecord -> personCellManager?.onItemClick(view, (item).person)
            else -> Unit
        }
    }

    /**
     * Products, trademarks and person-like items go to favorite-handling methods, and the other
     * types go to onOptionSelected. The adapter's reload callback is passed through so the manager
     * can trigger a reload.
     */
    override fun handleAction(optionsId: Int, entity: RealmObject, callback: SectionedListAdapter.ReloadCallback) {
        when (entity) {
            is ExhibitorRealm -> exhibitorCellManager?.onOptionSelected(optionsId, entity, callback)
            is CachedAccount -> eventDateCellManager?.onOptionSelected(optionsId, entity, callback)
            is RealmProduct -> productCellManager?.onFavoriteClick(optionsId, entity, callback)
            is Trademark -> trademarkCellManager?.toggleFavorite(optionsId, entity, callback)
            is NewsItem -> newsItemCellManager?.onOptionSelected(optionsId, entity, callback)
            is ContentEntityRealm -> personCellManager?.onFavoriteClick(optionsId, entity.person, callback)
            is MatchRecord -> personCellManager?.onFavoriteClick(optionsId, entity.person, callback)
            else -> Unit
        }
    }

    override fun isLoading() = false

    override fun init() {
        // Either realm is null when there is no current activity, and the builders receive it as
        // is.
        val currentPrimaryRealm = (currentActivity?.realm)
        val currentSecondaryRealm = (currentActivity?.secondaryRealm)

        this.exhibitorStore = ExhibitorRepository.builder().withRealm(currentPrimaryRealm).withRealmDefault(currentSecondaryRealm).build()
        this.eventDateStore = EventDateRepository.builder().withRealm(currentPrimaryRealm).withRealmDefault(currentSecondaryRealm).build()
        this.productStore = ProductRepository.builder().withRealm(currentPrimaryRealm).withRealmDefault(currentSecondaryRealm).build()
        this.trademarkStore = TrademarkStore.builder().withRealm(currentPrimaryRealm).withRealmDefault(currentSecondaryRealm).build()
        this.newsItemStore = NewsItemRepository.builder().withRealm(currentPrimaryRealm).withRealmDefault(currentSecondaryRealm).build()
        this.personStore = PersonStore.create().withRealm(currentPrimaryRealm).withRealmDefault(currentSecondaryRealm).build()

        // The store fields are mutable properties, so Kotlin cannot smart-cast them. The !!
        // converts them to the non-null type that these three constructors take, and it throws if
        // a build returned null.
        this.exhibitorCellManager = ExhibitorCellManager(pageManager, exhibitorStore!!)
        this.eventDateCellManager = EventDateCellManager(pageManager, eventDateStore!!)
        this.productCellManager = ProductCellManager(pageManager, productStore)
        this.trademarkCellManager = TrademarkCellManager(pageManager, trademarkStore)
        this.newsItemCellManager = NewsItemCellManager(pageManager, newsItemStore!!)
        this.personCellManager = PersonCellManager(pageManager, personStore)
    }

    /**
     * Runs when a TimestampHolder event is posted on the EventBus. The whole adapter is refreshed
     * only while the page is resumed and its adapter exists; otherwise the event is ignored.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    fun onFavoriteSyncSuccessfulEvent(event: TimestampHolder) {
        if (listFragment?.adapter != null && isResumed) {
            // A full refresh is used here, hence the lint suppression above.
            listFragment!!.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // The export item is consumed here. Every other item goes to the base class.
        if (item.itemId == ResourceIdsPrimary.EXPORT_FAVORITES) {
            favoriteManager.exportFavoritesCsv()
            return true
        }
        return super.onMenuItemSelected(item)
    }

    /**
     * isAssignableFrom also matches subclasses of the model classes, such as Realm proxy classes
     * of managed objects. A matching type whose manager is null falls through to the exception,
     * just as an unknown class does.
     */
    override fun getLayoutRes(itemClass: Class<out RealmObject>): Int {
        if (ExhibitorRealm::class.java.isAssignableFrom(itemClass)) {
            exhibitorCellManager?.let { return it.getLayoutId() }
        } else if (CachedAccount::class.java.isAssignableFrom(itemClass)) {
            eventDateCellManager?.let { return it.getLayoutId() }
        } else if (RealmProduct::class.java.isAssignableFrom(itemClass)) {
            productCellManager?.let { return it.getLayoutId() }
        } else if (Trademark::class.java.isAssignableFrom(itemClass)) {
            trademarkCellManager?.let { return it.getLayoutId() }
        } else if (NewsItem::class.java.isAssignableFrom(itemClass)) {
            newsItemCellManager?.let { return it.getLayoutId() }
        } else if (ContentEntityRealm::class.java.isAssignableFrom(itemClass)) {
            personCellManager?.let { return it.getLayoutId() }
        } else if (MatchRecord::class.java.isAssignableFrom(itemClass)) {
            personCellManager?.let { return it.getLayoutId() }
        }

        throw IllegalArgumentException("unsupported item class: $itemClass")
    }

    override fun applyCounts(listInfo: ItemCounter) {
        // FORCE_SECTIONS, with getTypeLabel as the key, makes one section per label, in the order
        // the items appear in data.
        ListUtils.fillSectionsWithMode(listInfo, data, { item: RealmObject -> getTypeLabel(item) }, ListUtils.SectionMode.FORCE_SECTIONS)
    }

    protected override fun loadItems(listener: DataCallback<RealmObject>?, filter: String?) {
        // With no activity, an empty list is delivered right away and no query runs.
        val activity = currentActivity
        if (activity != null) {
            val currentPrimaryRealm = activity.realm

            // Only ScheduleEntry rows whose notes field is both non-null and non-empty count as
            // noted.
            val notedEntities = activity.secondaryRealm.where(ScheduleEntry::class.java).isNotNull("notes").isNotEmpty("notes").findAll()
            // The title text of each note is used as the entity id. The LinkedHashMap keeps types
            // in first-seen order, and ids are appended as found, duplicates included. For
            // example, notes (EXHIBITOR, e1), (PRODUCT, p1), (EXHIBITOR, e2) give {EXHIBITOR: [e1,
            // e2], PRODUCT: [p1]}.
            val typeToEntityIds = LinkedHashMap<UserContentType, MutableList<String>>()
            val iterator: Iterator<ScheduleEntry> = notedEntities.iterator()
            while (iterator.hasNext()) {
                val note = iterator.next()
                val noteType = note.getTypeEnum()
                typeToEntityIds.getOrPut(noteType) { ArrayList() }.add(note.getTitleText())
            }

            // The !! throws if the activity has no primary realm.
            val result = buildResultList(currentPrimaryRealm!!, typeToEntityIds)
            // The queries are async, so results reach the listener through the ConcatenatedResults
            // callback rather than being returned here.
            result.setListener { resultList -> deliverResult(listener, resultList) }
            return
        }
        listener?.onDataLoaded(emptyList())
    }

    /**
     * Each type in the map becomes one async query on realmId, sorted by orderKey, and types with
     * no branch below are skipped. An empty map yields a ConcatenatedResults with no parts.
     */
    private fun buildResultList(realm: Realm, entityIdMap: Map<UserContentType, List<String>>): ConcatenatedResults {
        val results: MutableList<RealmResults<out RealmObject>> = ArrayList<RealmResults<out RealmObject>>()

        for (entry in entityIdMap.entries) {
            val entityType = entry.key
            val entityIds = entry.value
            when (entityType) {
                UserContentType.EXHIBITOR -> {
                    val result =
                        realm.where(ExhibitorRealm::class.java).`in`("realmId", entityIds.toTypedArray()).sort("orderKey").findAllAsync()
                    results.add(result)
                }

                UserContentType.EVENT_DATE -> {
                    val result =
                        realm.where(CachedAccount::class.java).`in`("realmId", entityIds.toTypedArray()).sort("orderKey")
                            .findAllAsync()
                    results.add(result)
                }

                UserContentType.PRODUCT -> {
                    val result =
                        realm.where(RealmProduct::class.java).`in`("realmId", entityIds.toTypedArray()).sort("orderKey")
                            .findAllAsync()
                    results.add(result)
                }

                UserContentType.TRADEMARK -> {
                    val result =
                        realm.where(Trademark::class.java).`in`("realmId", entityIds.toTypedArray()).sort("orderKey").findAllAsync()
                    results.add(result)
                }

                UserContentType.NEWS_ITEM -> {
                    val result =
                        realm.where(NewsItem::class.java).`in`("realmId", entityIds.toTypedArray()).sort("orderKey").findAllAsync()
                    results.add(result)
                }

                UserContentType.PERSON -> {
                    val result =
                        QueryBuilder.whereIn(realm.where(ContentEntityRealm::class.java), "realmId", entityIds.toTypedArray()).isEmpty("sotUserLink").sort("orderKey")
                            .findAllAsync()
                    results.add(result)
                }

                UserContentType.SERIES_OF_TOPICS_USER -> {
                    val result =
                        realm.where(MatchRecord::class.java).`in`("realmId", entityIds.toTypedArray()).sort("orderKey").findAllAsync()
                    results.add(result)
                }

                else -> {}
            }
        }

        // The comparator ranks items across the separate per-type results.
        return ConcatenatedResults(results, this.createTypeComparator())
    }

    private fun createTypeComparator(): Comparator<RealmObject> {
        // Lower rank sorts first. Persons and MatchRecord share rank 3, so their relative order is
        // settled by compareItems, not by rank.
        val compareType: Map<KClass<out RealmObject>, Int> = mapOf(
            ExhibitorRealm::class to 1,
            CachedAccount::class to 2,
            ContentEntityRealm::class to 3,
            MatchRecord::class to 3,
            RealmProduct::class to 4,
            Trademark::class to 5,
            NewsItem::class to 6
        )
        // The cache lives as long as the comparator and maps each runtime class to the rank it
        // resolved to.
        val typeRanks: MutableMap<KClass<out RealmObject>, Int> = LinkedHashMap<KClass<out RealmObject>, Int>()
        return Comparator { a, b -> compareEntities(typeRanks, compareType, a, b) }
    }

    // Rank of the first listed type the class is assignable to, cached per class
    private fun findTypeRank(cache: MutableMap<KClass<out RealmObject>, Int>, ranks: Map<out KClass<*>, Int>, key: KClass<out RealmObject>)
            : Int {
        // mapOf keeps insertion order, so the first matching supertype in listing order wins.
        var rank = cache[key]
        if (rank == null) {
            // A class that matches no listed type gets Int.MAX_VALUE and sorts after all ranked
            // types.
            rank = ranks.entries.firstOrNull { entry -> entry.key.java.isAssignableFrom(key.java) }?.value
                ?: Int.MAX_VALUE
            cache[key] = rank
        }
        return rank
    }

    // Persons and series-of-topics users are sorted together, other types by their rank
    private fun compareEntities(
        cache: MutableMap<KClass<out RealmObject>, Int>, ranks: Map<out KClass<*>, Int>,
        a: RealmObject, b: RealmObject): Int {
        // Example: an exhibitor against a product compares rank 1 with rank 4, which gives a
        // negative result, so the exhibitor comes first. Two items of the same class skip the rank
        // step and go to compareItems.
        if (a === b) {
            return 0
        } else if ((a is ContentEntityRealm && b is MatchRecord) || (a is MatchRecord && b is ContentEntityRealm)) {
            return compareItems(a, b)
        } else if (a.javaClass == b.javaClass) {
            return compareItems(a, b)
        }
        return findTypeRank(cache, ranks, a::class).compareTo(
            findTypeRank(cache, ranks, b::class)
        )
    }

    /**
     * Keys by type are shortName for exhibitors, name for products, orderKey for event dates,
     * trademarks and news, summaryText for persons and detail for MatchRecord. String compareTo is
     * case-sensitive, so "Zeta" sorts before "alpha".
     */
    private fun compareItems(a: RealmObject, o: RealmObject): Int {
        if (a is ExhibitorRealm && o is ExhibitorRealm) {
            // An exhibitor's sort name is its shortName.
            return a.shortName.orEmpty().compareTo(o.shortName.orEmpty())
        } else if (a is CachedAccount && o is CachedAccount) {
            // orderKey is compared directly here, without an empty-string fallback.
            return a.orderKey.compareTo(o.orderKey)
        } else if (a is RealmProduct && o is RealmProduct) {
            return a.name.orEmpty().compareTo(o.name.orEmpty())
        } else if (a is Trademark && o is Trademark) {
            return a.orderKey.orEmpty().compareTo(o.orderKey.orEmpty())
        } else if (a is NewsItem && o is NewsItem) {
            return a.orderKey.orEmpty().compareTo(o.orderKey.orEmpty())
        } else if (a is ContentEntityRealm && o is ContentEntityRealm) {
            // A null key on either side is compared as "".
            val fullName1 = a.summaryText ?: ""
            return fullName1.compareTo(o.summaryText ?: "")
        } else if (a is MatchRecord && o is MatchRecord) {
            // MatchRecord uses detail where persons use summaryText, so the two types mix by those
            // fields.
            val fullName1 = a.detail ?: ""
            return fullName1.compareTo(o.detail ?: "")
        } else if (a is ContentEntityRealm && o is MatchRecord) {
            val fullName1 = a.summaryText ?: ""
            return fullName1.compareTo(o.detail ?: "")
        } else if (a is MatchRecord && o is ContentEntityRealm) {
            val fullName1 = a.detail ?: ""
            return fullName1.compareTo(o.summaryText ?: "")
        }
        // Reached only for pairs of mismatched types that no branch covers, which compareEntities
        // resolves by rank before calling here.
        return 0
    }
}
