/*
 * Renders a capped, ordered list of categories from a CategoriesData block, keeping only the root
 * categories and their descendants, each as a tappable row. On construction the categories are
 * sorted by order key and filtered once. Content then passes that list to ListSection together
 * with click, badge and "show all" callbacks. A configured set of category types decides whether
 * rows use the plain text layout or the full layout with image, parent line and badges. Taps go to
 * a CategoryListCell that shares the lazily built CategoryRepository, and onDestroy closes that
 * repository.
 */
package app.sections2

import android.content.Context
import android.util.Pair
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import badges.UiBadge
import badges.BadgeFlowRowContainer
import badges.ListSection
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.elmenex.messeapp.core.legacy.list.cellmanager.CategoryListCell
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.Category
import app.extensions.withSecondaryAlpha
import app.pages.PageManager2
import app.res.AppColors2
import app.res.AppStrings
import app.res.ResourceIds
import app.res.StyleResourceIds
import app.res.AppHolder
import app.sections2.ComposeSection
import sectionblocks.CategoriesBlock.CategoriesData
import kotlin.collections.sortedWith
import kotlin.collections.map
import kotlin.collections.toSet

/**
 * Section that renders a limited list of the categories below the configured root categories,
 * annotated with entity count and favorite badges.
 */
class CategoryListSection(
    id: String? = null,
    title: String? = null,
    private val limit: Int,
    private val data: CategoriesData,
    private val showShadow: Boolean = false,
) : ComposeSection(id) {

    private val title: String? = title
    /**
     * Used both to build the CategoryListCell and to open the "show all" navigation page.
     */
    private val imageProvider: PageManager2 = AppHolder.getService().getPageManager()

    /**
     * Built on first use, by buildBadges, createCellManager or onDestroy, so it picks up whatever
     * activity is current at that moment.
     */
    private val badgeLoader by lazy { createBadgeLoader() }
    /**
     * Passes this section in so the cell shares imageProvider and badgeLoader, which creates
     * badgeLoader at this point if needed.
     */
    private val cellManager by lazy { createCellManager(this) }
    /**
     * True only for exactly one root. It switches the heading, the "show all" title and the filter
     * below.
     */
    private val singleCategory: Boolean = data.rootCategories.size == 1
    /**
     * With one root the heading is that root's label; otherwise the given title, falling back to
     * the string resource.
     */
    private val heading: String = if (singleCategory) data.rootCategories[0]?.label.orEmpty() else (title ?: AppUtils.resString2(AppStrings.categoryListTitle))
    
    // Keep root categories (unless there is only one) and categories that lie below a root category
    private val categories = data.categories
        .sortedWith(OrderKeyComparator())
        .filter { category ->
            if (!data.rootCategories.contains(category) || singleCategory) {
                // Starts at the parent, so a category never counts as its own visible ancestor.
                var visibleAncestor: Category? = category.parentCategory
                while (visibleAncestor != null) {
                    // Example: roots {A}; for A > B > C, checking C passes B and stops at A, so C
                    // is kept.
                    if (data.rootCategories.contains(visibleAncestor)) break
                    visibleAncestor = visibleAncestor.parentCategory
                }
                // Non-null only if a root lies strictly above. With a single root, that root has
                // none and is dropped, leaving only its descendants.
                visibleAncestor != null
            } else {
                // With two or more roots every root stays, even if it has no root above it.
                true
            }
        }
    
    private var categoryType = data.categoryType
    /**
     * Membership of this list type in the configured simple-list types selects the plain row
     * layout in renderCategoryList.
     */
    private var eventTrackingEnabled = AppHolder.getService().getConfig().getSimpleListCategoryTypes().contains(categoryType)
    private val trackingPath = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionCategoryList")
    /**
     * Only its second component is read, as the set of item keys that count in the entity badge.
     * While it is null every linked key counts.
     */
    private var cachedFilter: Pair<Array<String>, Set<String>>? = null

    // Orders categories by their lower-cased order key
    private class OrderKeyComparator : Comparator<Category> {
        /**
         * Null keys become empty strings and sort first. Lower-casing makes "a1" and "A2" compare
         * as "a1" < "a2".
         */
        override fun compare(a: Category, b: Category): Int = a.orderKey.orEmpty().lowercase().compareTo(b.orderKey.orEmpty().lowercase())
    }

    @Composable
    override fun Content() {
        // Read here, inside composition, so the click lambda can pass it to bindCategoryCell
        // outside composition.
        val context = LocalContext.current
        
        renderCategoryList(
            onShowAllClick = { showAllCategories() },
            onItemClick = { bindCategoryCell(context, it) },
            badgesFunction = { buildBadges(it) }
        )
    }

    /**
     * The showShadow flag passed to the constructor decides card mode.
     */
    override fun isCardMode() = showShadow

    @Composable
    fun renderCategoryList(
        onShowAllClick: () -> Unit,
        onItemClick: (category: Category) -> Unit,
        badgesFunction: (c: Category) -> List<UiBadge>
    ) {

        // Same rule as the heading field, evaluated again on each composition.
        val displayedHeading = if (singleCategory) data.rootCategories[0]?.label.orEmpty() 
                               else (title ?: AppUtils.resString2(AppStrings.categoryListTitle))

        // ListSection receives the whole filtered list and uses limit as maxItems; onShowAllClick
        // leads to showAllCategories.
        ListSection(
            sectionTitle = displayedHeading,
            items = categories,
            maxItems = limit,
            onShowAllClick = onShowAllClick,
            itemContent = { item ->
                if (eventTrackingEnabled) {
                    // Keyed on the callback and the item, so the row keeps the same click lambda
                    // across recompositions until either changes.
                    val onClick = remember(onItemClick, item) { { onItemClick(item) } }
                    renderSimpleCategoryItem(onClick, item)
                } else {
                    // Badges are built on each composition of a full row, which queries
                    // badgeLoader and walks the category subtree every time.
                    val badges = badgesFunction(item)
                    val onClick = remember(onItemClick, item) { { onItemClick(item) } }
                    renderFullCategoryItem(item, onClick, badges)
                }
            }
        )
    }

    @Composable
    fun renderFullCategoryItem(
        category: Category,
        onClick: () -> Unit,
        badges: List<UiBadge>
    ) {
        // Coil's ImageRequest.Builder needs a Context.
        val context = LocalContext.current

        // With no roots the parent line below is skipped.
        val visibleCategoryIds = data.rootCategories.map { it.id }.toSet()
        
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            Card(
                shape = RoundedCornerShape(10.dp),
                elevation = 3.dp
            ) {
                // The placeholder shows while loading and also when the URL fails or is null; Crop
                // fills the 64dp square.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(category.iconUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(MaterialTheme.colors.surface),
                    placeholder = painterResource(ResourceIds.categoryPlaceholder),
                    error = painterResource(ResourceIds.categoryPlaceholder),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // The weight lets the text column take the width left after the image and spacer.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {

                // First line shows prefix and name
                Text(
                    listOf(
                        category.key,
                        category.label
                    ).joinToString(separator = " "),
                    style = TextStyle(
                        color = MaterialTheme.colors.onSurface,
                        fontSize = 16.sp
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // Second line names the displayed parent category
                if (visibleCategoryIds.isNotEmpty()) {
                    val displayParent = findVisibleAncestor(category)
                    // Hidden when no ancestor is found or when the lookup returns the category
                    // itself, as happens for a root or a direct child of a root.
                    if (displayParent != null && displayParent.id != category.id) {
                        Text(
                            AppUtils.resString2(AppStrings.parentCategoryFormat).format(displayParent.label),
                            style = TextStyle(
                                color = MaterialTheme.colors.onSurface.withSecondaryAlpha(),
                                fontSize = 14.sp
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // The favorite badge, if any, comes first and the count badge second, as ordered
                // in buildBadges.
                BadgeFlowRowContainer(badges)
            }
        }
    }

    @Composable
    fun renderSimpleCategoryItem(
        onClick: () -> Unit,
        category: Category
    ) {
        // Same root id set and parent rule as the full row, but this layout has no image and no
        // badges.
        val visibleCategoryIds = data.rootCategories.map { it.id }.toSet()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // prefix and name
            val p = AppUtils.joinStrings(
                " ",
                category.key,
                category.label
            )
            androidx.compose.material.Text(
                p,
                style = TextStyle(
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 18.sp
                ),
            )

            // displayed parent category
            if (visibleCategoryIds.isNotEmpty()) {
                val displayParent = findVisibleAncestor(category)
                if (displayParent != null && displayParent.id != category.id) {
                    androidx.compose.material.Text(
                        AppUtils.resString2(AppStrings.parentCategoryFormat).format(displayParent.label),
                        style = TextStyle(
                            color = MaterialTheme.colors.onSurface.copy(ContentAlpha.medium),
                            fontSize = 12.sp
                        ),
                    )
                }
            }
        }
    }

    private fun showAllCategories() {
        val rootCategoryIds = data.rootCategories.map { it.id }
        // Example: root label "Halls" and context "Expo" give "Halls: Expo"; with several roots
        // the heading is reused.
        val pageTitle = if (singleCategory) data.rootCategories[0]?.label + ": " + data.contextName else heading
        // The page is limited to the same roots and type, the related entity and favorites only,
        // and is shown right after build.
        imageProvider.navigation.setCategoryType(data.categoryType)
            .setRootCategoryIds(*rootCategoryIds.toTypedArray())
            .setCategorizedItemId(data.relatedEntityId)
            .setOnlyFavorites(true)
            .setTitle(pageTitle, data.contextName)
            .build()
            .show()
    }

    private fun buildBadges(category: Category): MutableList<UiBadge> {
        val badges = mutableListOf<UiBadge>()
        val filteredItemIds = cachedFilter?.second
        val categoryType = category.categoryType
        // Zero means this type has no count badge, although the count below is still computed.
        val countResourceId = resourceIdFor(categoryType)
        val count = countEntities(category, filteredItemIds)
        if (countResourceId != 0) {
            val text = AppUtils.resQuantityString2(countResourceId, count)
            val color = AppUtils.resColor(AppColors2.countBadgeColor)
            // Fill and border share one color; the leading 0 is passed as given.
            badges.add(UiBadge(0, color, color, text = text))
        }
        // The favorite flag is whatever isPending() reports on the result of inserting the
        // category into badgeLoader.
        val isFavorite = badgeLoader.insert(category).isPending()
        val badge = UiBadge(
            colorFill = AppColors2.favoriteBadgeColor,
            colorBorder = AppColors2.favoriteBadgeColor,
            icon = ImageRef.Resource(ResourceIds.favoriteIcon)
        )
        if (isFavorite) {
            // Inserted at index 0 so it comes before the count badge.
            badges.add(0, badge)
        }
        return badges
    }

    override fun onDestroy() {
        // Because badgeLoader is lazy, this creates the repository first if no badge or tap ever
        // needed it.
        badgeLoader.close()
    }


    /**
     * False when the filter removed every category, for example a single root without descendants.
     */
    override fun hasContent() = categories.isNotEmpty()



    private fun bindCategoryCell(
        context: Context,
        category: Category,
    ) {
        val trackingPath = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionCategoryList")
        // A new View is built for each tap from the composition's context and handed to the cell.
        val view = View(context)

        cellManager.handleItemClick(view, category, trackingPath)
    }

    /**
     * Example: links {x, y} on the category and {y, z} on a child give 3; with a filter of {x, z}
     * they give 2.
     */
    private fun countEntities(category: Category, significantEntities: Set<String>?): Int =
        countEntitiesRecursive(category, HashSet(), significantEntities)

    private fun countEntitiesRecursive(category: Category, entityIds: MutableSet<String>, significantEntities: Set<String>?): Int {
        // One set is shared by the whole recursion, so a key linked at several levels is counted
        // once.
        category.subCategoryLinks.forEach { if (significantEntities == null || significantEntities.contains(it.key)) entityIds.add(it.key) }
        category.childCategories.forEach { countEntitiesRecursive(it, entityIds, significantEntities) }
        // Inner calls ignore this value; only the outermost return, the size of the complete set,
        // is used.
        return entityIds.size
    }

    private fun createCellManager(section: CategoryListSection): CategoryListCell {
        val cell = CategoryListCell(section.imageProvider)
        cell.persistenceHelper = section.badgeLoader
        cell.listCategoryType = data.categoryType
        // A set built from the same roots the section filters by.
        cell.rootCategoryIds = data.rootCategories.map { it.id }.toSet()
        cell.showFavoriteBadge = true
        return cell
    }

    private fun findVisibleAncestor(category: Category): Category? {
        val backendManagedParent = AppHolder.getService().getConfig().showTopLevelSubcategory()
        val visibleIds = data.rootCategories.map { it.id }.toSet()
        // The walk starts at the category itself, so a root stops at once, leaving parent null and
        // current the root.
        var current: Category? = category
        var parent: Category? = null
        while (current != null && !visibleIds.contains(current.id)) {
            // Holds the last non-root node passed, which ends up as the child of the root on the
            // path.
            parent = current
            current = current.parentCategory
        }
        // Example: root R > S > T. For T the loop ends with current R and parent S, giving S with
        // the flag set and R without it.
        if (backendManagedParent) {
            return parent
        }
        // Null when no root lies on the path, so such categories show no parent line.
        return current
    }

    private fun resourceIdFor(categoryType: CategoryType): Int {
        // Only these three types have a count resource; any other type gets 0.
        return when (categoryType) {
            CategoryType.EXHIBITOR -> StyleResourceIds.exhibitorCount
            CategoryType.PRODUCT -> StyleResourceIds.productCount
            CategoryType.NEWS -> StyleResourceIds.newsCount
            else -> 0
        }
    }

    private fun createBadgeLoader(): CategoryRepository {
        val activity = AppHolder.getService().getActivityProvider().getCurrentActivity()
        // If no activity is current both realms are passed as null.
        return CategoryRepository.builder()
            .withRealm(activity?.realm)
            .withRealmDefault(activity?.secondaryRealm)
            .build()
    }
}
