/*
 * Builds the start page's section items by turning each configured section block into list items,
 * mostly from Realm queries on the current activity's database. The parent SectionsViewModel calls
 * createSectionsForGenericBlock once for each block and whenever recreateBlockSections asks for a
 * block to be rebuilt. Appointments are the only data fetched asynchronously: a coroutine loads
 * them into shared fields and then rebuilds its block. Three index fields remember where the
 * appointments, promotion and schedule blocks sit, so that refresh, loadSecondarySection and
 * loadPrimarySection can rebuild just those blocks. Every block built by one instance carries the
 * same tracking params and page id.
 */
package app.ui2

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import news2.NewsListBuilder
import io.realm.Realm
import io.realm.Sort
import app.organization.OrganizationListBuilder
import app.joboffers.JobOfferListBuilder
import app.productlist.ProductListPageBuilder
import app.trademark3.TrademarkListPageItemBuilder
import app.promotion2.PromotionListBuilder
import app.res.AppHolder
import app.res.AppSettings
import app.res.R
import app.sections2.AppointmentItem
import app.content.UserContentType
import app.content.RealmUtils
import app.runtime.ActivityTracker
import app.calendar2.CalendarParticipationFetcher
import app.schedule4.CalendarEntryItemMapper
import app.schedule4.EventDateItemMapper
import app.result.MeetingService
import app.result.getOrNull
import fendenex.SectionsViewModel
import sectionblocks.SectionBlock
import sectionblocks.EventDatesBlock
import sectionblocks.ButtonBlock
import sectionblocks.VersionNumberBlock
import sectionblocks.AppointmentsBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.OrganizationBlock
import sectionblocks.BannerBlock
import sectionblocks.HighlightCarouselBlock
import sectionblocks.EventExhibitorSection
import sectionblocks.LoadingSection
import sectionblocks.JobOfferBlock
import sectionblocks.NewsListSection
import sectionblocks.NewsBlock
import sectionblocks.TrademarksBlock
import sectionblocks.ChannelBlock
import sectionblocks.ProductsBlock
import sectionblocks.PromotionBlock
import app.binding.MyScheduleBlock
import app.event4.CachedAccount
import app.catalog4.ListFilter
import app.catalog4.EventDateListPage
import app.catalog4.EventListBuilder
import trademark.Trademark
import app.news.NewsItem
import app.news.NewsItemRepository
import app.news.ItemKind
import app.exhibitor2.ExhibitorRealm
import app.product.data.RealmProduct
import app.joboffer.MyScheduleEntry
import app.model.RealmEntityModel
import app.garrorel.BaseItem
import app.extensions.copyListFromRealm
import app.extensions.isNotNullOrBlank
import app.extensions.whereShownNow
import app.extensions.whereShownNow2
import app.realm.inValues
import java.util.Date
import javax.inject.Provider
import kotlinx.coroutines.launch

/**
 * Keeps the appointments load state across rebuilds. It also records the list positions of some
 * blocks so that public methods can rebuild them later without being passed the block again.
 */
class StartPageSectionsViewModel @AssistedInject constructor(
    private val settings: AppSettings,
    private val contextProvider: ActivityTracker,
    private val getCalendarEntryParticipationItems: CalendarParticipationFetcher,
    private val userCalendarEntryParticipationToScheduleSectionItemUIMapper: CalendarEntryItemMapper,
    private val eventDateToScheduleSectionItemUIMapper: EventDateItemMapper,
    private val meetingService: MeetingService,
    private val realmProvider: Provider<Realm>,
    private val userContentRealmProvider: Provider<Realm>,
    @Assisted private val pageId: String,
    @Assisted sectionBlocks: List<SectionBlock>,
    // All blocks loaded by this ViewModel use the same tracking params
    @Assisted private val trackingParams: TrackingParams,
) : SectionsViewModel(
    sectionBlocks = sectionBlocks,
) {

    /**
     * Dagger assisted-injection factory: pageId, sectionBlocks and trackingParams come from the
     * caller at runtime, and every other constructor argument is injected.
     */
    @AssistedFactory
    interface ViewModelFactory {
        fun create(
            pageId: String,
            sectionBlocks: List<SectionBlock>,
            // All blocks loaded by this ViewModel use the same tracking params
            trackingParams: TrackingParams,
        ): StartPageSectionsViewModel
    }

    companion object {

        /**
         * Wraps the assisted factory in a ViewModelProvider.Factory so the lifecycle library can
         * create this ViewModel with the runtime page id, blocks and tracking params.
         */
        fun provideFactory(
            assistedFactory: ViewModelFactory,
            pageId: String,
            sectionBlocks: List<SectionBlock>,
            // All blocks loaded by this ViewModel use the same tracking params
            trackingParams: TrackingParams
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored, so this factory always builds a
                    // StartPageSectionsViewModel and casts it to whatever T was requested.
                    return assistedFactory.create(
                        pageId = pageId,
                        sectionBlocks = sectionBlocks,
                        trackingParams = trackingParams
                    ) as T
                }
            }
        }
    }

    /**
     * NOT_AVAILABLE is set only by resetLoadState, and the appointments section renders it the
     * same way as LOADING. Only ERROR hides appointments that are already loaded.
     */
    private enum class LoadState {
        NOT_AVAILABLE,
        LOADING,
        FINISHED,
        ERROR
    }

    /**
     * Last appointments loaded by fetchAppointments. It stays null until the first load succeeds,
     * and an error sets it back to null.
     */
    private var appointments: List<AppointmentItem>? = null

    private fun setAppointments(newValue: List<AppointmentItem>?) {
        appointments = newValue
    }

    /**
     * Starts as LOADING, so the first build shows a loading row while the first fetch is still
     * running.
     */
    private var loadState: LoadState = LoadState.LOADING

    private fun setLoadState(state: LoadState) {
        loadState = state
    }

    /**
     * Zero makes the first createAppointmentsSection call fetch, because any current time minus 0
     * is over the 1000 ms window. resetLoadState sets it back to zero for the same reason.
     */
    private var lastFetchTime = 0L

    /**
     * Positions of the AppointmentsBlock, PromotionBlock and MyScheduleBlock, recorded whenever
     * those blocks are built. Until a block has been built, its index stays 0, so the rebuild
     * methods would target block 0.
     */
    private var blockIndex = 0
    private var blockIndexSecond = 0
    private var blockIndexThird = 0

    /**
     * Returns what is cached right now and may start a fetch in the background. When the fetch
     * ends it rebuilds this block, which re-enters here. The one second window, counted again
     * from the fetch's end, keeps that rebuild from starting another fetch.
     */
    private suspend fun createAppointmentsSection(block: AppointmentsBlock): List<BaseItem> {
        // Saved so that refresh() can rebuild this block later without a reference to it.
        blockIndex = block.currentIndex

        // refetch at most once per second
        if (System.currentTimeMillis() - lastFetchTime > 1000) {
            lastFetchTime = System.currentTimeMillis()
            // fetchAppointments only launches a coroutine and returns at once. The value returned
            // below therefore reflects what was cached before this fetch, and the new result
            // arrives through a later rebuild.
            fetchAppointments(block)
        }

        val appointments = appointments
        // Data is shown only when a list exists and the state is not ERROR. Example: on the first
        // call appointments is null and the state is LOADING, so a loading row with LOADING status
        // is returned.
        return if (appointments != null && loadState != LoadState.ERROR) {
            AppointmentsBlock.AppointmentsData(
                sectionTitle = AppUtils.resString(R.string.appointmentsTitle),
                appointments = appointments
            ).let {
                block.createSectionsFor(
                    data = it
                )
            }
        } else {
            val status: LoadingSection.LoadingStatus = when (loadState) {
                LoadState.ERROR -> LoadingSection.LoadingStatus.ERROR
                else -> LoadingSection.LoadingStatus.LOADING
            }
            LoadingSection.LoadingData(
                loadingStatus = status,
                onRetry = {
                    resetAndReload(block)
                }
            ).let {
                LoadingSection().createSectionsFor(
                    data = it
                )
            }
        }
    }

    /**
     * resetLoadState must run before the rebuild: it zeroes lastFetchTime, so the re-entered
     * createAppointmentsSection passes the one-second check and fetches again.
     */
    private fun resetAndReload(block: AppointmentsBlock) {
        resetLoadState()
        recreateBlockSections(block.currentIndex)
    }

    private fun fetchAppointments(block: AppointmentsBlock) {
        viewModelScope.launch {
            try {
                // Loads through the list item loader held by AppHolder, not through any injected
                // dependency.
                setAppointments(AppHolder.getInstance().listItemLoader.loadItems())
                setLoadState(LoadState.FINISHED)
                // Taking the time again here, after the load, starts the one-second window from
                // the end of the fetch instead of its start.
                lastFetchTime = System.currentTimeMillis()
                recreateBlockSections(block.currentIndex)
            } catch (e: Exception) {
                Log.e("StartPageSectionsViewModel", "failed loading appointments", e)
                setLoadState(LoadState.ERROR)
                // Clearing the list means that a later rebuild with a non-error state shows a
                // loading row and not stale appointments.
                setAppointments(null)
                lastFetchTime = System.currentTimeMillis()
                recreateBlockSections(block.currentIndex)
            }
        }
    }

    private fun resetLoadState() {
        setLoadState(LoadState.NOT_AVAILABLE)
        lastFetchTime = 0
    }

    /**
     * Sets LOADING and rebuilds the appointments block, but leaves lastFetchTime and the cached
     * list as they are. Within one second of the last fetch ending, no new fetch starts. If
     * appointments are already cached, the rebuild shows them, because only ERROR hides data.
     */
    fun refresh() {
        setLoadState(LoadState.LOADING)
        recreateBlockSections(blockIndex)
    }

    /**
     * Rebuilds the block at the index last recorded by the MyScheduleBlock branch.
     */
    fun loadPrimarySection() {
        recreateBlockSections(blockIndexThird)
    }

    /**
     * Rebuilds the block at the index last recorded by the PromotionBlock branch.
     */
    fun loadSecondarySection() {
        recreateBlockSections(blockIndexSecond)
    }

    /**
     * Dispatches on the concrete block type and returns that block's items, or null for any block
     * type not listed here. realm comes from the current activity. When no activity is tracked,
     * realm is null, so every Realm-backed branch falls back to an empty list instead of failing.
     */
    override suspend fun createSectionsForGenericBlock(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        val realm = contextProvider.currentActivity?.realm

        return when {
            sectionBlock is HighlightCarouselBlock -> {
                // The carousel is always given an empty item list here.
                val carouselItems: List<HighlightCarouselBlock.HighlightItem> = emptyList()
                HighlightCarouselBlock.HighlightCarouselData(
                    items = carouselItems,
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is ButtonBlock -> {
                return sectionBlock.createSectionsFor(
                    data = ButtonBlock.ButtonData(
                        trackingParams = trackingParams
                    )
                )
            }

            // This block is built with null data.
            sectionBlock is VersionNumberBlock -> {
                return sectionBlock.createSectionsFor(
                    data = null
                )
            }

            sectionBlock is AppointmentsBlock -> {
                createAppointmentsSection(sectionBlock)
            }

            sectionBlock is OrganizationsBlock -> {
                // The category filter is applied only when categoryIds is set, and the results are
                // ordered by orderKey. With no activity realm, organizations is null and an empty
                // list is passed.
                val organizations =
                    realm?.where(ExhibitorRealm::class.java)
                        ?.let { query ->
                            sectionBlock.categoryIds?.let { ids ->
                                query.inValues(
                                    RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                                    ids.toTypedArray()
                                )
                            }
                            query.sort("orderKey")?.findAll()
                        }

                OrganizationsBlock.OrganizationsBlockData(
                    sectionTitle = sectionBlock.sectionTitle
                        ?: AppUtils.resString(R.string.organizationsTitle),
                    organizations = organizations ?: emptyList(),
                    organizationsListEntityTypeFilter = { it: OrganizationListBuilder ->
                        sectionBlock.categoryIds?.let { ids ->
                            it.withCategoryIds(*ids.toTypedArray())
                        }
                    },
                    trackingParams = trackingParams
                ).let { data: OrganizationsBlock.OrganizationsBlockData ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is MyScheduleBlock -> {
                // Recorded so that loadPrimarySection can rebuild this block.
                blockIndexThird = sectionBlock.currentIndex

                // Sections are built on a new MyScheduleBlock made from the title, not on the
                // block instance passed in.
                val block = MyScheduleBlock(sectionBlock.sectionTitle)

                val data = MyScheduleBlock.Data(
                    sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString(
                        R.string.myScheduleTitle
                    )
                )
                block.createSectionsFor(
                    data = data
                )
            }

            sectionBlock is OrganizationBlock -> {
                // Only exhibitors with a non-null pictureUrl are considered. The category ids are
                // applied to the query when they are set.
                val map = realm?.where(ExhibitorRealm::class.java)
                    ?.isNotNull("pictureUrl")
                    ?.let { query ->
                        sectionBlock.organizations?.let { ids ->
                            query.inValues(
                                RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                                ids.toTypedArray()
                            )
                        }
                        // Each exhibitor yields one (category, exhibitor) pair for every binding
                        // that matches. Null or empty ids keep every binding. Example: ids [c1]
                        // and an exhibitor bound to c1 and c2 yield only (c1, exhibitor). An
                        // exhibitor matching two listed categories appears under both.
                        sectionBlock.organizations.let { ids ->
                            query.findAll()?.flatMap { entity ->
                                entity.categoryBindings.mapNotNull { binding ->
                                    when {
                                        ids.isNullOrEmpty() -> binding.category to entity
                                        binding.category.realmId in ids -> binding.category to entity
                                        else -> null
                                    }
                                }
                            }
                        }
                            ?.sortedBy { it.first.orderKey }
                            ?.groupBy({ it.first }, { it.second })
                            ?.toList()
                    }

                OrganizationBlock.OrganizationBlockData(
                    sectionTitle = AppUtils.resString(R.string.organizationCategoriesTitle),
                    organizations = map ?: emptyList()
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is NewsListSection -> {
                // Up to three filters are applied, each only when its criterion is given: category
                // ids, news source ids, and type names. Results are ordered newest publicationDate
                // first.
                val news = realm
                    ?.where(NewsItem::class.java)
                    ?.let { query ->
                        sectionBlock.categoryIds?.let {
                            query.inValues(
                                RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                                it.toTypedArray()
                            )
                        }

                        sectionBlock.sourceIds?.let {
                            query.inValues(
                                RealmUtils.joinWithDots("newsSource", "realmId"),
                                it.toTypedArray()
                            )
                        }

                        if (sectionBlock.newsTypes.isNotEmpty()) {
                            query.inValues(
                                "typeName",
                                sectionBlock.newsTypes.map { it.name }.toTypedArray())
                        }

                        query.sort("publicationDate", Sort.DESCENDING)?.findAll()
                    }

                NewsListSection.Data(
                    sectionTitle = sectionBlock.sectionTitle
                        ?: if (sectionBlock.newsTypes.size == 1 && sectionBlock.newsTypes[0] == ItemKind.ORGANIZATION) {
                            AppUtils.resString(R.string.organizationNewsTitle)
                        } else {
                            AppUtils.resString(R.string.newsTitle)
                        },
                    newsItems = news ?: emptyList(),
                    newsItemListEntityTypeFilter = { it: NewsListBuilder ->
                        sectionBlock.categoryIds?.let { ids ->
                            it.categories(*ids.toTypedArray())
                        }
                        sectionBlock.sourceIds?.let { ids ->
                            it.sources(*ids.toTypedArray())
                        }
                        if (sectionBlock.newsTypes.isNotEmpty()) {
                            it.types(sectionBlock.newsTypes)
                        }
                    },
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is EventDatesBlock -> {
                // isCurated is filtered only when curatedMode is not ALL, and it must equal true
                // exactly when the mode is CURATED. Results are ordered by startDateTime
                // ascending.
                val query = realm
                    ?.where(CachedAccount::class.java)?.let {

                        if (sectionBlock.curatedMode != ListFilter.ALL) {
                            it.equalTo("isCurated", sectionBlock.curatedMode == ListFilter.CURATED)
                        }

                        sectionBlock.categoryIds?.let { ids ->
                            it.inValues(
                                RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                                ids.toTypedArray()
                            )
                        }

                        sectionBlock.locations?.let { ids ->
                            it.inValues(RealmUtils.joinWithDots("location", "name"), ids.toTypedArray())
                        }

                        if (sectionBlock.favoritesOnly) {
                            // Favorite names come from the activity's secondary realm. If there is
                            // no activity or no secondary realm, ids stays null and no favorites
                            // condition is added, so all matching events stay in.
                            val ids =
                                contextProvider.currentActivity?.secondaryRealm?.let { secondaryRealm ->
                                    RealmUtils.findFavoriteNamesArray(secondaryRealm, UserContentType.EVENT_DATE)
                                }

                            ids?.let { favoriteIds ->
                                it.inValues("realmId", favoriteIds)
                            }
                        }

                        it.sort("startDateTime", Sort.ASCENDING)?.findAll()
                    } ?: emptyList()

                EventDatesBlock.EventDatesData(
                    sectionTitle = sectionBlock.sectionTitle
                        ?: AppUtils.resString(R.string.eventsTitle),
                    eventDates = when (sectionBlock.listMode) {
                        EventDateListPage.DateFilter.ALL -> query

                        EventDateListPage.DateFilter.TODAY,
                        EventDateListPage.DateFilter.CURRENT,
                        EventDateListPage.DateFilter.UPCOMING,
                        EventDateListPage.DateFilter.WHATS_ON_NOW ->
                            TODO("refactor lists so that we can use a uniform querying logic without code duplication")

                        EventDateListPage.DateFilter.FUTURE_OR_ALL -> {
                            // Example: at 10:00 the cut-off is 9:45. An event ending at 9:50
                            // stays, one ending at 9:40 is dropped, and one with no endDate always
                            // stays.
                            val minDate = DateUtils2.addMinutes(Date(), -15)

                            // falls back to all events when none end after the cut-off
                            query.filter {
                                it.endDate == null || it.endDate!! >= minDate
                            }.ifEmpty { query }
                        }
                    },
                    sashIconResId = sectionBlock.sashIconResId,
                    sashColor = sectionBlock.sashColor,
                    textColor = sectionBlock.textColor,
                    subtitleColor = sectionBlock.subtitleColor,
                    eventDatesListEntityTypeFilter = {
                        withScope(sectionBlock.listMode)
                        withCuration(sectionBlock.curatedMode)
                        sectionBlock.categoryIds?.let { ids ->
                            withCategories(*ids.toTypedArray())
                        }
                        sectionBlock.locations?.let { ids ->
                            withLocationNames(*ids.toTypedArray())
                        }
                        if (sectionBlock.favoritesOnly) {
                            // the event list's header flag is its favorites-only filter
                            enableHeader()
                        }
                    },
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is BannerBlock -> {
                BannerBlock.BannerBlockData(
                    pageItemId = this@StartPageSectionsViewModel.pageId
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is NewsBlock -> {
                // The repository is opened before the query because the sort below calls insert on
                // it for each item. close must come after the let block, once result has been
                // fully computed.
                val builder: NewsItemRepository = NewsItemRepository.builder().build()

                val result = realm?.where(NewsItem::class.java)?.let { query ->
                    val result1 =
                        query.isNotNull("media")
                            .equalTo("typeName", "STORY")
                            .sort("publicationDate", Sort.DESCENDING)
                            .findAll()
                    result1
                        ?.distinctBy { newsItem -> newsItem.newsSource?.id }
                        ?.filter { newsItem -> newsItem.newsSource?.name.isNotNullOrBlank() }
                        ?.sortedBy { newsItem -> builder.insert(newsItem).isPending() }
                }
                builder.close()

                NewsBlock.NewsBlockData(
                    sectionTitle = AppUtils.resString(R.string.storiesTitle),
                    newsItems = result ?: emptyList(),
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is TrademarksBlock -> {
                // Shuffling the sorted results gives a new random order each time this block is
                // rebuilt.
                val trademarks =
                    realm?.where(Trademark::class.java)?.sort("orderKey")?.findAll()
                        ?.shuffled()

                TrademarksBlock.Data(
                    sectionTitle = AppUtils.resString(R.string.trademarksTitle),
                    trademarks = trademarks ?: emptyList(),
                    trademarksListEntityTypeFilter = { _: TrademarkListPageItemBuilder -> },
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is ProductsBlock -> {
                // Limited by whereShownNow2, then shuffled on every rebuild like the trademarks.
                val productResult =
                    realm?.where(RealmProduct::class.java)?.sort("orderKey")
                        ?.whereShownNow2()?.findAll()?.shuffled()

                ProductsBlock.ProductsBlockData(
                    sectionTitle = AppUtils.resString(R.string.productsTitle),
                    products = productResult ?: emptyList(),
                    productsListEntityTypeFilter = { _: ProductListPageBuilder -> },
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is JobOfferBlock -> {
                val result =
                    realm?.where(MyScheduleEntry::class.java)?.whereShownNow()?.sort("order")
                        ?.findAll()

                JobOfferBlock.JobOfferBlockData(
                    sectionTitle =
                    sectionBlock.sectionTitle?: AppUtils.resString(
                            R.string.jobOffersTitle
                        ),
                    jobOffers =
                        result ?: emptyList(),
                    sashColor =
                        sectionBlock.sashColor,
                    textColor =
                        sectionBlock.textColor,
                    subtitleColor =
                        sectionBlock.subtitleColor,
                    jobOfferListEntityTypeFilter = { _: JobOfferListBuilder -> },
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is PromotionBlock -> {
                // Recorded so that loadSecondarySection can rebuild this block.
                blockIndexSecond = sectionBlock.currentIndex

               val promotionEntities =
                    realm?.where(RealmEntityModel::class.java)?.sort("order")?.findAll()
                        ?.let { if (sectionBlock.shuffled) it.shuffled() else it }

                // With isShowOnlyStandTrademarks on, the results are passed through
                // copyListFromRealm. Otherwise the query results are passed on as they are.
                val entityList = if (settings.isShowOnlyStandTrademarks) {
                    promotionEntities?.copyListFromRealm()
                } else {
                    promotionEntities
                }

                PromotionBlock.PromotionData(
                    sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString(
                        R.string.promotionTitle
                    ),
                    promotions = entityList ?: emptyList(),
                    sashColor = sectionBlock.sashColor,
                    textColor = sectionBlock.textColor,
                    subtitleColor = sectionBlock.subtitleColor,
                    promotionsListEntityTypeFilter = { _: PromotionListBuilder -> },
                    trackingParams = trackingParams
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is EventExhibitorSection -> {
                // The user's interests are used as category ids. Without a profile, or with null
                // interests, the watch list is empty.
                val userProfile: UserProfile? = AppHolder.getService().getUserProfileRepository().getProfile()

                val watchList: Collection<String> = userProfile?.interests
                    ?: emptyList()

                // Events in any watched category, ordered by date and then startTime. Each event
                // is paired with each of its watched categories and grouped per category. Example:
                // watch list [c1, c2] and an event bound to c1 and c3 give only (c1, event).
                val calendarEntries = realm
                    ?.where(CachedAccount::class.java)
                    ?.inValues(
                    RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                    watchList.toTypedArray()
                )
                    ?.sort("date", Sort.ASCENDING, "startTime", Sort.ASCENDING)
                    ?.findAll()
                    ?.flatMap { event ->
                        event.categoryBindings.mapNotNull { binding ->
                            if (binding.category.realmId in watchList) binding.category to event else null
                        }
                    }
                    ?.groupBy({ it.first }, { it.second })
                    ?.toList()

                // Exhibitors with a picture in any watched category, ordered by level descending
                // and then orderKey ascending. They are grouped per watched category the same way
                // as the events, so each group keeps that order.
                val interestingExhibitors =
                    realm
                        ?.where(ExhibitorRealm::class.java)
                        ?.isNotNull("pictureUrl")
                        ?.inValues(
                            RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                            watchList.toTypedArray()
                        )
                        ?.sort(
                            arrayOf(
                                "level",
                                "orderKey"
                            ),
                            arrayOf(
                                Sort.DESCENDING,
                                Sort.ASCENDING
                            )
                        )
                        ?.findAll()
                        ?.flatMap { exhibitor ->
                            exhibitor.categoryBindings.mapNotNull { binding ->
                                if (binding.category.realmId in watchList) binding.category to exhibitor else null
                            }
                        }
                        ?.groupBy({ it.first }, { it.second })
                        ?.toList()

                EventExhibitorSection.EventExhibitorData(
                    sectionTitle = AppUtils.resString(R.string.exhibitorsTitle),
                    eventDateData = calendarEntries ?: emptyList(),
                    exhibitorData = interestingExhibitors ?: emptyList(),
                ).let { data ->
                    sectionBlock.createSectionsFor(
                        data = data
                    )
                }
            }

            sectionBlock is ChannelBlock -> {

                // The block's title is used as the channel id. When getOrNull yields null, the
                // block contributes no items at all.
                val streamInfo = meetingService.getChannelInfoIfVisible(sectionBlock.title).getOrNull()

                if (streamInfo == null) {
                    emptyList()
                } else {
                    sectionBlock.createSectionsFor(
                        data = ChannelBlock.ChannelData(
                            channelId = sectionBlock.title,
                            url = streamInfo.url,
                            thumbnailUrl = streamInfo.thumbnailUrl,
                            sectionTitle = sectionBlock.description
                        )
                    )
                }
            }

            else -> {
                // Unhandled block types return null rather than an empty list.
                null
            }
        }
    }

}
