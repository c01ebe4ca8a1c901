/*
 * Binds Category rows for a sectioned list and handles taps and context actions on them. bind and
 * getLayoutId both choose between an image layout and a text layout through isImageLayout, so for
 * a given configuration the bound views match the inflated layout. Binding fills the title and an
 * optional parent-category label; image cells also get an image and badges. Taps go through
 * handleItemClick, which stores the origin page used for tracking, and then either open a result
 * page for the category's type or drill into its children. The favorite context option runs its
 * toggle in a Realm transaction, schedules a favorite sync and asks the adapter to reload, so
 * listCategoryType and persistenceHelper must be set before layout or favorite code runs.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.res.AppHolder
import app.R
import app.catalog.Category
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.CategoryType.*
import app.data.SyncMarker
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.UserAction
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import app.event3.FavoritesChangedEvent
import app.extensions.loadImageInto
import app.extensions.setGone
import app.extensions.setVisible
import io.realm.Realm
import app.pages.PageManager2
import java.util.Date
import java.util.HashSet
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class CategoryListCell(private val pageManager: PageManager2) : CellManager2<Category> {
    /**
     * The first array is passed as hall ids to the exhibitor and navigation pages. The second set,
     * when non-null, limits which sub-category link keys count toward the badge total. A null
     * filter means no hall ids and no limit.
     */
    var filter: Pair<Array<String?>, MutableSet<String>>? = null
    /**
     * When true, favorite categories get a badge on the cell, and addContextOptions offers no
     * favorite toggle.
     */
    var showFavoriteBadge: Boolean = false
    /**
     * Keys at which the upward walk for the parent label stops. When empty, image cells hide the
     * label and text cells leave it as it is.
     */
    var rootCategoryIds: Set<String> = emptySet()
    /**
     * Set only by handleItemClick. While it is null, every tracking call in this class except the
     * one in toggleFavorite is skipped.
     */
    private var originPage: String? = null
    /**
     * A category with this key opens its result page directly, even if it has children.
     */
    var lastItemId: String? = null
    lateinit var listCategoryType: CategoryType
    lateinit var persistenceHelper: CategoryRepository
    /**
     * Forces the image layout whatever the app config says, and spares the read of
     * listCategoryType.
     */
    var forceMode: Boolean = false

    private fun bindImageCell(view: View, category: Category) {
        val title = view.findViewById<TextView>(R.id.category_title)
        title.setText(AppUtils.joinStrings(" ", category.title, category.label))

        val parentCategoryLabel = view.findViewById<TextView>(R.id.parent_category_label)

        if (this.rootCategoryIds.isEmpty()) {
            parentCategoryLabel.setGone()
        } else {
            var topCategory: Category? = null
            var parentCategory: Category? = category

            // Walk up until a root category is reached
            while (parentCategory != null && !this.rootCategoryIds.contains(parentCategory.key)) {
                topCategory = parentCategory
                parentCategory = parentCategory.parentCategory
            }

            // With this config flag off, the label names the root itself (A in the example)
            // instead of the top subcategory below it.
            if (!AppHolder.getService().getAppConfig().showTopLevelSubcategory()) topCategory = parentCategory


            // Hides the label when the bound category is itself the top category (a direct child
            // of a root, or a root with the flag off) or when no root was found.
            if (topCategory != null && parentCategory != null && topCategory.key != category.key) {
                parentCategoryLabel.setVisible()
                val parentCategoryName = AppUtils.resString2(R.string.parent_category_format)
                parentCategoryLabel.setText(String.format(parentCategoryName, topCategory.label))
            } else {
                parentCategoryLabel.setGone()
            }
        }

        val categoryImage = view.findViewById<ImageView>(R.id.category_image)
        // Falls back to the placeholder drawable when the badge or its parent is missing.
        categoryImage.loadImageInto(category.badge?.parent?.url, R.drawable.category_placeholder)

        bindBadges(view, category)
    }

    /**
     * Same walk and label rules as bindTextCell's image counterpart, but without image or badges.
     * Here the label view is looked up only when it is needed.
     */
    private fun bindTextCell(view: View, category: Category) {
        val label = view.findViewById<TextView>(R.id.category_label)
        label.setText(AppUtils.joinStrings(" ", category.title, category.label))

        if (!this.rootCategoryIds.isEmpty()) {
            var topCategory: Category? = null
            var parentCategory: Category? = category

            // Walk up until a root category is reached
            while (parentCategory != null && !this.rootCategoryIds.contains(parentCategory.key)) {
                topCategory = parentCategory
                parentCategory = parentCategory.parentCategory
            }

            if (!AppHolder.getService().getAppConfig().showTopLevelSubcategory()) topCategory = parentCategory


            if (topCategory != null && parentCategory != null && topCategory.key != category.key) {
                val parentCategoryLabel = view.findViewById<TextView?>(R.id.parent_category_label)
                // The !! requires the text layout to contain the label whenever it is shown, while
                // the hide branch tolerates its absence through a safe call.
                parentCategoryLabel!!.visibility = View.VISIBLE

                val parentCategoryName = AppUtils.resString2(R.string.parent_category_format)
                parentCategoryLabel.setText(String.format(parentCategoryName, topCategory.label))
            } else {
                view.findViewById<TextView?>(R.id.parent_category_label)?.setGone()
            }
        }
    }

    /**
     * A fresh set for each call means keys shared across the subtree count once. Example: A links
     * {x, y} and child B links {y, z}, so the count is 3.
     */
    private fun countEntities(category: Category, significantEntities: MutableSet<String>?): Int {
        val entityIds: MutableSet<String> = HashSet()
        return collectEntityIds(category, entityIds, significantEntities)
    }

    /**
     * Recurses depth-first into all children, adding to one shared set. The recursive return
     * values are ignored, because the size of the shared set after the whole subtree is the
     * result.
     */
    private fun collectEntityIds(
        category: Category,
        entityIds: MutableSet<String>,
        significantEntities: MutableSet<String>?
    ): Int {
        for (categoryLink in category.subCategoryLinks) {
            // With a significant set, only link keys inside it count; a null set counts every
            // link.
            if (significantEntities != null && !significantEntities.contains(categoryLink.key)) {
                continue
            }

            entityIds.add(categoryLink.key)
        }

        for (childCategory in category.children) {
            collectEntityIds(childCategory, entityIds, significantEntities)
        }

        return entityIds.size
    }

    /**
     * Each handled type first logs a select-content event with its own page and content kinds
     * (only when originPage is set), then opens the matching page builder filtered by the item
     * key. Only EXHIBITOR also passes the hall ids from filter.
     */
    private fun navigateToCategory(item: Category) {
        val filters = filter?.first ?: emptyArray()

        when (item.getCategoryType()) {
            STAND_BINDING -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.STAND_BINDING_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.STAND_BINDING_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.search
                    .setTitle(item.label)
                    .withCategories(item.key)
                    .build()
                    .openPage()
            }

            EVENT -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.EVENT_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.EVENT_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.timeline
                    .setTitle(item.label)
                    .withCategories(item.key)
                    .build()
                    .openPage()
            }

            PRODUCT -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.PRODUCT_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.PRODUCT_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.cacheStats
                    .setTitle(item.label)
                    .setCategoryIds(item.key)
                    .build()
                    .openPage()
            }

            TRADEMARK -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.TRADEMARK_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.TRADEMARK_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.playbackQueue
                    .setTitle(item.label)
                    .setCategoryIds(item.key)
                    .build()
                    .openPage()
            }

            NEWS -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.NEWS_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.NEWS_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.pageTransitions
                    .setTitle(item.label)
                    .categories(item.key)
                    .build()
                    .openPage()
            }

            CUSTOM_ENTITY -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.CUSTOM_ENTITY_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.CUSTOM_ENTITY_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.httpClient
                    .setTitle(item.label)
                    .withCategoryIds(item.key)
                    .build()
                    .openPage()
            }

            JOBOFFER -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.JOB_OFFER_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.JOB_OFFER_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.navigator
                    .setTitle(item.label)
                    .categoryIds(item.key)
                    .build()
                    .openPage()
            }

            EXHIBITOR -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.ORGANIZATION_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.ORGANIZATION_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.mediaPlayer
                    .setTitle(item.label)
                    .withCategoryIds(item.key)
                    .withHallIds(*filters)
                    .build()
                    .openPage()
            }

            EVENTDATE -> {
                if (originPage != null) {
                    val trackingParams = TrackingParams(
                        PageKind.EVENT_DATE_BY_CATEGORY_LIST.toString(),
                        null,
                        ContentType.EVENT_DATE_BY_CATEGORY_LIST.toString(),
                        null,
                        item.key,
                        item.label
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
                }
                pageManager.inputHandler
                    .setTitle(item.label)
                    .withCategories(item.key)
                    .build()
                    .openPage()
            }

            // These types neither track nor open a page, so a tap on them does nothing.
            null, MATCH, PERSON, SOTUSER -> {}
        }
    }

    /**
     * Returns 0 as a marker meaning "no count badge". Only EXHIBITOR, NEWS and PRODUCT have plural
     * strings.
     */
    private fun getCategoryTypeResId(categoryType: CategoryType): Int {
        when (categoryType) {
            EXHIBITOR -> return R.plurals.exhibitor_count
            NEWS -> return R.plurals.news_count
            PRODUCT -> return R.plurals.product_count
            else -> return 0
        }
    }

    /**
     * Recomputed from the app config on every access. Because of the short circuit,
     * listCategoryType is read only when forceMode is false.
     */
    private val isImageLayout: Boolean
        get() = forceMode || AppHolder.getService().getAppConfig().categories.contains(
            listCategoryType
        )

    /**
     * Clears old badges first, so a recycled view does not keep badges from a previous category.
     */
    private fun bindBadges(view: View, category: Category) {
        val badgesLayout = view.findViewById<BadgesLayout?>(R.id.badges_layout)
        badgesLayout!!.removeAllViews()

        val color = AppUtils.resColor(R.color.favorite_badge_color)

        if (showFavoriteBadge) {
            // Favorite state is read as isPending on the object that persistenceHelper.insert
            // returns. toggleFavorite uses the same check.
            if (persistenceHelper.insert(category).isPending) {
                badgesLayout.addResourceBadge(R.drawable.favorite_badge, color, color)
            }
        }

        // The count comes from the whole subtree, limited by filter's second set when present. It
        // is computed even for types that show no count.
        val entityCount = countEntities(category, filter?.second)
        val categoryType = category.getCategoryType()

        val categoryTypeResId = getCategoryTypeResId(categoryType)
        if (categoryTypeResId != 0) {
            // The entity count selects the plural form, for example a count of 1 versus 3.
            val display = AppUtils.resQuantityString2(categoryTypeResId, entityCount)
            val textColor = AppUtils.resColor(R.color.count_badge_color)
            badgesLayout.addTextBadgeStyled(display, textColor, textColor, 0)
        }

        // Hides the layout when neither a favorite badge nor a count badge was added, so an empty
        // row takes no space.
        if (badgesLayout.childCount == 0) {
            badgesLayout.setVisibility(View.GONE)
        } else {
            badgesLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Must agree with getLayoutId, because the two bind methods look up different view ids.
     */
    override fun bind(view: View, item: Category) {
        if (this.isImageLayout) {
            bindImageCell(view, item)
        } else {
            bindTextCell(view, item)
        }
    }

    /**
     * Decided by the same isImageLayout check that bind uses.
     */
    override fun getLayoutId(): Int {
        return if (this.isImageLayout) R.layout.category_image_cell else R.layout.category_text_cell
    }

    /**
     * Offers the toggle only for image layouts, when favorites are enabled and no favorite badge
     * is shown. It returns R.id.favorite_options when an action was added and 0 otherwise, and the
     * action's label and icon reflect the current state.
     */
    fun addContextOptions(options: RecyclerOptions, item: Category): Int {
        if (this.isImageLayout && !AppHolder.getService().getAppConfig().isFavoritesDisabled && !showFavoriteBadge) {
            val isFavorite = persistenceHelper.insert(item).isPending
            val resId = if (isFavorite) R.drawable.ic_favorite_remove else R.drawable.ic_favorite_add
            options.addAction(0, if (isFavorite) R.string.favorite_remove else R.string.favorite_add, resId)
            return R.id.favorite_options
        }

        return 0
    }

    /**
     * optionsId is not checked, so any selection toggles the favorite. The toggle runs inside a
     * transaction on the secondary Realm, then a favorite sync is scheduled and the adapter
     * reloads.
     */
    fun onOptionSelected(optionsId: Int, item: Category, callback: SectionedListAdapter.ReloadCallback) {
        persistenceHelper.getSecondaryRealm().executeTransaction { realm ->
            toggleFavorite(
                this,
                item,
                realm
            )
        }
        AppHolder.getService().getFavoriteManager().scheduleSync()
        callback.onChanged()
    }

    fun onItemClicked(view: View, item: Category) {
        // Leaves (and the category keyed lastItemId) open their result page, and any other
        // category drills down into its children.
        if (item.key == lastItemId || !item.hasChildren()) {
            navigateToCategory(item)
        } else {
            if (originPage != null) {
                var categoryTypeString: String = (if (item.getCategoryType() != null) item.getCategoryType()
                    .stringRep() else "")
                // Upper-cases only the first character with Locale.ROOT, for example "abc" becomes
                // "Abc". An empty rep stays empty, so the kinds then have no prefix.
                if (categoryTypeString.length > 0) categoryTypeString = categoryTypeString[0].toString()
                    .uppercase(Locale.ROOT) + categoryTypeString.substring(1)
                val trackingParams = TrackingParams(
                    categoryTypeString + PageKind.CATEGORY_LIST,
                    null,
                    categoryTypeString + ContentType.CATEGORY,
                    null,
                    item.key,
                    item.label
                )
                AnalyticsTracker.getInstance().trackSelectContent(originPage!!, trackingParams)
            }
            val filters = filter?.first ?: emptyArray()

            // Opens the category navigation page for this item with its type, id and hall ids, and
            // with setOnlyFavorites(true).
            pageManager.navigation
                .setTitle(item.label)
                .setCategoryType(item.getCategoryType())
                .setCategoryId(item.key)
                .setOnlyFavorites(true)
                .setHallIds(*filters)
                .build()
                .openPage()
        }
    }

    /**
     * The stored origin page stays in place for later calls, including direct calls to
     * onItemClicked.
     */
    fun handleItemClick(view: View, item: Category, originPage: String?) {
        this.originPage = originPage
        onItemClicked(view, item)
    }

    companion object {
        /**
         * The action is chosen from the state before the toggle: a pending (favorite) item logs
         * FAVORITE_REMOVE, otherwise FAVORITE_ADD. Unlike the tap paths, this tracks even when
         * originPage is null, and it uses item.getId() rather than item.key.
         */
        private fun toggleFavorite(context: CategoryListCell, item: Category, realm: Realm?) {
            val persistable = context.persistenceHelper.insert(item)
            val action = if (persistable.isPending)
                UserAction.FAVORITE_REMOVE
            else
                UserAction.FAVORITE_ADD

            var categoryTypeString = item.getCategoryType()?.stringRep() ?: ""
            if (categoryTypeString.length > 0) categoryTypeString =
                categoryTypeString[0].toString().uppercase(Locale.ROOT) + categoryTypeString.substring(
                    1
                )
            val trackingParams = TrackingParams(
                categoryTypeString + PageKind.CATEGORY_LIST,
                action.toString(),
                categoryTypeString + ContentType.CATEGORY,
                null,
                item.getId(),
                item.label
            )
            AnalyticsTracker.getInstance().trackAction(trackingParams)
            // The marker carries the current time in milliseconds and the isPending value read at
            // this point.
            persistable.setTrigger(SyncMarker(Date().time, persistable.isPending))
            // Posted after the trigger is set, so subscribers see the updated marker.
            EventBus.getDefault().post(FavoritesChangedEvent())
        }
    }
}
