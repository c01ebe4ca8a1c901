/*
 * Renders a titled section with up to maxVisible category chips and, when more exist, a show-all
 * link carrying the total count. bindContent rebuilds the chips on every bind: it clears the
 * previously added children, inflates one chip per shown category, registers each with the Flow
 * helper, then binds the show-all link. A chip click sends an analytics event and opens a list
 * page for that category's type. The show-all click opens a categories page whose list transformer
 * replaces the loaded result with this section's own categories.
 */
package app.sections2

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.catalog.Category
import app.catalog.CategoryType
import app.garrorel.TitledSection
import app.mapping3.ListTransformer
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageItem
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.CategoriesBlock

/**
 * maxVisible caps the chips shown; with 0, no chip appears and show-all shows whenever any
 * category exists, while a negative value makes take throw.
 */
class CategoryChipsSection(
        id: String? = null,
        title: String? = null,
        private val maxVisible: Int,
        private val sectionData: CategoriesBlock.CategoriesData
) : TitledSection<CategoryChipsSection.ChipsHolder>(id) {

    /**
     * A null title falls back to the localized all-categories string, and this resolved title is
     * also passed to the show-all page.
     */
    override val title = title ?: AppUtils.resString2(StringIds.allCategoriesTitle)

    override val layoutRes: Int = MainResourceIds.categoryChipsLayout


    /**
     * Read once at construction; every navigation target builder in this class comes from this
     * page manager.
     */
    private val sectionRepository = AppHolder.service.pageManager

    /**
     * An empty category list means the section has nothing to show.
     */
    override fun hasContent(): Boolean = sectionData.categories.isNotEmpty()


    companion object {

    }

    /**
     * The container's first child survives rebinds; chips are appended after it and referenced by
     * the flow.
     */
    class ChipsHolder(view: View) : TitledSection.TitledViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(ResourceIdsPrimary.chipsContainer)
        val flow: Flow = view.findViewById(ResourceIdsPrimary.chipsFlow)
        val showAllText: TextView = view.findViewById(ResourceIdsPrimary.showAllText)
    }

    /**
     * For example, with maxVisible 5 and 7 categories the link becomes visible and is formatted
     * with 7, the total rather than the 2 hidden ones.
     */
    private fun bindShowAll(showAllTextView: TextView) {
        if (sectionData.categories.size <= maxVisible) {
            showAllTextView.setGone()
            return
        }
        val text = AppUtils.resString2(StringIds.showAllFormat)
        showAllTextView.text = String.format(text, sectionData.categories.size)
        showAllTextView.setOnClickListener { onShowAllClick(it) }
        showAllTextView.setVisible()
    }

    /**
     * Builds the categories page for the section's category type and related entity, titled with
     * the resolved title and context name, then navigates to it.
     */
    private fun onShowAllClick(view: View) {
        val categories =
                sectionRepository.billingClient.categoryType(sectionData.categoryType)
                        .categorizedItemId(sectionData.relatedEntityId)
                        .setTitle(title, sectionData.contextName)
                        .setListTransformer(object : ListTransformer<Category> {
                            // Nulls are dropped first, but allCategories returns
                            // sectionData.categories, so the page lists exactly this section's
                            // categories whatever was loaded.
                            override fun transform(result: List<Category?>) = allCategories(result.filterNotNull())
                        })
                        .build()
        PageItem.navigate(categories)

    }


    private fun allCategories(categories: List<Category>): List<Category> {
        return sectionData.categories
    }

    /**
     * Each listed type sends one select-content event under the section's event key, then opens
     * that type's list filtered by the category's key (its categoryId). Any other type does nothing.
     */
    private fun trackCategoryClick(category: Category) {
        // Built once per click before the type dispatch, so it is computed even for types that
        // fall through to the empty branch.
        val eventName = AnalyticsTracker.buildEventKey(sectionData.trackingParams, "sectionAllCategoryChips")
        when (category.categoryType) {
            CategoryType.EXHIBITOR -> {
                // Page kind and content type strings come from the matching enum constants; the
                // clicked category's id and label fill the last two slots.
                val params = TrackingParams(PageKind.ORGANIZATION_BY_CATEGORY_LIST.toString(), null, ContentType.ORGANIZATION_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.mediaPlayer.setTitle(category.label).withCategoryIds(category.key).build())
            }

            CategoryType.TRADEMARK -> {
                // Same pattern as the exhibitor branch, using the trademark constants and the
                // playbackQueue builder.
                val params = TrackingParams(PageKind.TRADEMARK_BY_CATEGORY_LIST.toString(), null, ContentType.TRADEMARK_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.playbackQueue.setTitle(category.label).setCategoryIds(category.key).build())
            }

            CategoryType.STAND_BINDING -> {
                val params = TrackingParams(PageKind.STAND_BINDING_BY_CATEGORY_LIST.toString(), null, ContentType.STAND_BINDING_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.webView.setTitle(category.label).categoryIds(category.key).build())
            }

            // Event categories open through the pagePreviewer builder; the filter is still
            // category.key.
            CategoryType.EVENT -> {
                val params = TrackingParams(PageKind.EVENT_BY_CATEGORY_LIST.toString(), null, ContentType.EVENT_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.pagePreviewer.setTitle(category.label).categories(category.key).build())
            }

            CategoryType.PRODUCT -> {
                val params = TrackingParams(PageKind.PRODUCT_BY_CATEGORY_LIST.toString(), null, ContentType.PRODUCT_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.cacheStats.setTitle(category.label).setCategoryIds(category.key).build())
            }
            CategoryType.EVENTDATE -> {
                val params = TrackingParams(PageKind.EVENT_DATE_BY_CATEGORY_LIST.toString(), null, ContentType.EVENT_DATE_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.inputHandler.setTitle(category.label).withCategories(category.key).build())
            }
            CategoryType.NEWS -> {
                val params = TrackingParams(PageKind.NEWS_BY_CATEGORY_LIST.toString(), null, ContentType.NEWS_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.pageTransitions.setTitle(category.label).categories(category.key).build())
            }
            // Custom entities open through the httpClient builder with the same key-based filter.
            CategoryType.CUSTOM_ENTITY -> {
                val params = TrackingParams(PageKind.CUSTOM_ENTITY_BY_CATEGORY_LIST.toString(), null, ContentType.CUSTOM_ENTITY_BY_CATEGORY_LIST.toString(), null, category.id, category.label)
                AnalyticsTracker.getInstance().trackSelectContent(eventName, params)
                PageItem.navigate(
                        sectionRepository.httpClient.setTitle(category.label).withCategoryIds(category.key).build())
            }
            else -> {

            }
        }
    }

    /**
     * Both tracking and navigation happen inside trackCategoryClick.
     */
    private fun onCategoryClick(category: Category, view: View) {
        trackCategoryClick(category)
    }

    override fun bindContent(holder: ChipsHolder) {
        super.bindHeader(holder)

        // Inflater comes from the container's context so chips pick up its theme.
        val layoutInflater = AppUtils.getLayoutInflater(holder.container.context)


        val container = holder.container


        // keep the first child and drop the previously added chips
        container.removeViews(1, container.childCount - 1)

        // Chips keep list order; with maxVisible 4 and 10 categories, the first 4 are shown.
        for (category in sectionData.categories.take(maxVisible)) {
            // Not attached on inflate; the chip is added explicitly below so it can first get its
            // id and listener.
            val chip = layoutInflater.inflate(MainResourceIds.categoryChip, holder.container, false)
            // Flow tracks its members by view id, and every chip inflates from the same layout, so
            // each needs a unique generated id.
            chip.id = View.generateViewId()
            val label = chip.findViewById<TextView>(ResourceIdsPrimary.chipLabel)
            label.text = category.label

            // Only the label is clickable, not the whole chip view.
            label.setOnClickListener { onCategoryClick(category, it) }
            container.addView(chip)
            // The chip must already be a child of the container before the flow references it.
            holder.flow.addView(chip)
        }

        // Bound after the chips so the link reflects the same category count used above.
        bindShowAll(holder.showAllText)

    }

    override fun createViewHolder(view: View): ChipsHolder {
        return ChipsHolder(view)
    }

}
