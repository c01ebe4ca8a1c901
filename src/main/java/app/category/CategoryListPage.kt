/*
 * Shows the categories of one type that are bound to one item, as a wrapping list of text chips
 * loaded from Realm through a RealmListBase delegate that init creates. loadItems builds a query
 * config with fixed constraints, a sort order and an optional search filter, then hands the
 * asynchronously fetched results to the caller's callback. Tapping a chip records a select-content
 * event and opens a page builder chosen by the chip's category type. init must run before any
 * method that uses the delegate, and categoryType and categorizedItemId must be assigned before
 * loading, tracking or clicking, because the query and the lazy tracking parameters read both.
 */
package app.category

import android.content.Context
import android.view.View
import android.widget.TextView
import app.catalog.Category
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.list3.ItemCounter
import app.listing2.ListUtils
import app.listing2.SortSpec
import app.mapping3.Bounds
import app.mapping3.ConfigHolder
import app.res.AppHolder
import app.pages.PageManager
import app.realm.list.ListQueryConfig
import app.realm.list.RealmListBase
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.rx.function.ThrowingFunction
import app.rx.function.ThrowingPredicate
import app.sponsor2.SponsorBannerProvider
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListFragment
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.RealmQuery
import io.realm.Sort
import javax.inject.Inject

/**
 * Also acts as its own layout manager provider for the recycler list; the overrides below supply
 * data, item views, click handling and tracking.
 */
class CategoryListPage @Inject constructor(pageManager: PageManager, bannerHandler: SponsorBannerProvider) : BaseItemList<Category>(pageManager, bannerHandler), RecyclerListFragment.LayoutManagerProvider {
    /**
     * Assigned only in init, so any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var listDataDelegate: RealmListBase<Category, CategoryRepository, CategoryRepository.CategoryRepositoryBuilder>
    /**
     * Assigned by CategoryListPageBuilder.build; read by applyCategoryFilter and buildTracking.
     */
    lateinit var categoryType: CategoryType
    lateinit var categorizedItemId: String
    /**
     * Lazy, so both lateinit fields are read on first use and not at construction, when they are
     * still unset; once built, the value stays fixed even if the fields change later.
     */
    private val trackingParams: TrackingParams by lazy { buildTracking() }

    /**
     * FlowLayoutManager places items in rows that wrap, which suits the chip layout returned by
     * getLayoutRes.
     */
    override fun createLayoutManager(context: Context?): FlowLayoutManager {
        return FlowLayoutManager()
    }

    override fun init() {
        listDataDelegate = RealmListBase<Category, CategoryRepository, CategoryRepository.CategoryRepositoryBuilder>(
                this, Category::class.java, CategoryRepository.builder())
    }

    override fun getRealmList(): RealmListBase<Category, CategoryRepository, CategoryRepository.CategoryRepositoryBuilder> {
        return listDataDelegate
    }

    /**
     * The same 12 dp value, converted to pixels, is used on all four sides.
     */
    override fun getErrorState(): Bounds {
        val dim = AppUtils.dpToPx(12f)
        return Bounds.of(dim, dim, dim, dim)
    }

    override fun findViewHolderFactory(itemClass: Class<out Category>): ConfigHolder? {
        return null
    }

    override fun getLayoutRes(itemClass: Class<out Category>?): Int {
        return MainResourceIds.item_category_chip
    }

    /**
     * Only the label is displayed; the key is still used for click routing and search matching.
     */
    override fun bindView(view: View, data: Category) {
        val textView = view.findViewById<TextView>(ResourceIdsPrimary.category_chip_text)
        textView.text = data.label
    }

    override fun getRequestCode(): Int {
        return listDataDelegate.countItems()
    }

    /**
     * Runs at construction, so the title is set from a string resource before the page is shown.
     */
    init {
        title = AppUtils.resString2(StringIds.categories_title)
    }

    /**
     * No icon resource is given for any category class.
     */
    override fun getIconRes(itemClass: Class<out Category>?): Int {
        return 0
    }

    override fun close() {
        listDataDelegate.close()
    }

    /**
     * Each handled branch follows the same steps: build TrackingParams from that type's PageKind
     * and ContentType, with the category key as id and the label as name; track it under the
     * page's event key; then open the matching pageManager builder, titled with the label and
     * filtered by the key.
     */
    override fun onItemClick(view: View, category: Category) {
        // Computed once before the branch, so the lazy page tracking is built even when the type
        // is ignored below.
        val categoryEventKey = AnalyticsTracker.buildEventKey(getTracking(), null)
        when (category.categoryType) {
            CategoryType.EXHIBITOR -> {
                val exhibitorParams = TrackingParams(
                        PageKind.ORGANIZATION_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.ORGANIZATION_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance().trackSelectContent(categoryEventKey, exhibitorParams)
                AppHolder.service.pageManager.mediaPlayer.setTitle(category.label)
                        .withCategoryIds(category.key)
                        .build().open()
            }
            CategoryType.STAND_BINDING -> {
                val standBindingParams = TrackingParams(
                        PageKind.STAND_BINDING_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.STAND_BINDING_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance()
                        .trackSelectContent(categoryEventKey, standBindingParams)
                AppHolder.service.pageManager.webView.setTitle(category.label)
                        .categoryIds(category.key)
                        .build().open()
            }
            CategoryType.EVENT -> {
                val eventParams = TrackingParams(
                        PageKind.EVENT_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.EVENT_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance().trackSelectContent(categoryEventKey, eventParams)
                AppHolder.service.pageManager.timeline.setTitle(category.label)
                        .withCategories(category.key)
                        .build().open()
            }
            CategoryType.EVENTDATE -> {
                val eventDateParams = TrackingParams(
                        PageKind.EVENT_DATE_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.EVENT_DATE_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance().trackSelectContent(categoryEventKey, eventDateParams)
                AppHolder.service.pageManager.inputHandler.setTitle(category.label)
                        .withCategories(category.key)
                        .build().open()
            }
            CategoryType.PRODUCT -> {
                val productParams = TrackingParams(
                        PageKind.PRODUCT_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.PRODUCT_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance().trackSelectContent(categoryEventKey, productParams)
                AppHolder.service.pageManager.cacheStats.setTitle(category.label)
                        .setCategoryIds(category.key)
                        .build().open()
            }
            CategoryType.TRADEMARK -> {
                val trademarkParams = TrackingParams(
                        PageKind.TRADEMARK_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.TRADEMARK_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance()
                        .trackSelectContent(categoryEventKey, trademarkParams)
                AppHolder.service.pageManager.playbackQueue.setTitle(category.label)
                        .setCategoryIds(category.key)
                        .build().open()
            }
            CategoryType.NEWS -> {
                val newsParams = TrackingParams(
                        PageKind.NEWS_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.NEWS_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance().trackSelectContent(categoryEventKey, newsParams)
                AppHolder.service.pageManager.pageTransitions.setTitle(category.label)
                        .categories(category.key)
                        .build().open()
            }
            CategoryType.CUSTOM_ENTITY -> {
                val customEntityParams = TrackingParams(
                        PageKind.CUSTOM_ENTITY_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.CUSTOM_ENTITY_BY_CATEGORY_LIST.toString(),
                        null,
                        category.key,
                        category.label
                )
                AnalyticsTracker.getInstance()
                        .trackSelectContent(categoryEventKey, customEntityParams)
                AppHolder.service.pageManager.httpClient.setTitle(category.label)
                        .withCategoryIds(category.key)
                        .build().open()
            }
            // For these types, and for a category with no type, nothing is tracked and no page
            // opens.
            CategoryType.MATCH, CategoryType.PERSON, CategoryType.SOTUSER, CategoryType.JOBOFFER, null -> Unit
        }
    }

    /**
     * Counts are appended without a per-section breakdown.
     */
    public override fun applyCounts(listInfo: ItemCounter) {
        listDataDelegate.appendListInfoNoSections(listInfo)
    }

    /**
     * Fixed constraints and sorting apply on every call; the search text only adds a filter when
     * it is non-blank.
     */
    override fun loadItems(listener: BaseItemList.DataCallback<Category>?, filter: String?) {
        val sortOrder = SortSpec(arrayOf<String?>("orderKey"),
                arrayOf(Sort.ASCENDING))
        val query = ListQueryConfig<Category>()
        query.searchText = filter
        // The modifier runs on the Realm query itself, so type, binding and synthetic constraints
        // hold whatever the search text is.
        query.queryModifier = ThrowingFunction { query1: RealmQuery<Category> ->
            applyCategoryFilter(this,
                    query1)
        }
        query.sortOrder = sortOrder
        // A blank filter disables the result filter
        val lowerCaseFilter = filter?.lowercase()?.takeUnless { it.isBlank() }
        query.resultFilter =
                if (lowerCaseFilter == null) null else ThrowingPredicate { category: Category -> matchesFilter(lowerCaseFilter, category) }
        // Results arrive later through the callback; a null listener means they are discarded.
        listDataDelegate.fetchAsync({ results -> notifyListener(listener, results) }, query)
    }

    override fun onStart() {
        super.onStart()
        // Runs after the superclass start and resets the selected position to -1 each time the
        // page starts.
        this.setSelectedPosition(-1)
    }

    override fun getTracking(): TrackingParams {
        return trackingParams
    }

    /**
     * Page kind, screen type and content type are fixed; id and name come from categorizedItemId
     * and categoryType.stringRep(), so calling this before both are set throws.
     */
    private fun buildTracking(): TrackingParams {
        val category = TrackingParams(
                PageKind.CATEGORY_CHIP_LIST.toString(),
                ScreenType.LIST.toString(),
                ContentType.CATEGORY_CHIP.toString(),
                null,
                categorizedItemId,
                categoryType.stringRep()
        )

        return category
    }

    companion object {
        /**
         * Results are dropped when there is no listener to receive them.
         */
        private fun notifyListener(listener: BaseItemList.DataCallback<Category>?,
                                   results: List<Category>?) {
            if (listener != null) {
                listener.onDataLoaded(results)
            }
        }


        /**
         * The three equalTo calls narrow the same query, so a category must meet all of them: its
         * categoryTypeName equals categoryType.name, a categoryBindings entry has entityRealmId
         * equal to categorizedItemId, and synthetic is false. The same query instance is returned.
         */
        private fun applyCategoryFilter(myCategoryList: CategoryListPage, query: RealmQuery<Category>): RealmQuery<Category> {
            query.equalTo("categoryTypeName", myCategoryList.categoryType.name)
            query.equalTo(
                    ListUtils.joinPath("categoryBindings",
                            "entityRealmId"), myCategoryList.categorizedItemId
            )

            query.equalTo("synthetic", false)

            return query
        }

        /**
         * The filter arrives already lowercased; the key is compared as stored while the label is
         * lowercased first. With filter "food", key "food_01" matches, and label "Fast Food"
         * becomes "fast food" and also matches. A null key never matches a non-blank filter, so
         * only the label can.
         */
        private fun matchesFilter(filter: String, category: Category): Boolean {
            val key = category.key ?: ""
            return key.contains(filter) || category.label.lowercase().contains(filter)
        }
    }
}
