/*
 * Shows a searchable, unsectioned list of documents kept in memory rather than in the realm. The
 * builder supplies allItems and exhibitors. loadItems filters allItems by the search text and
 * passes the result to the listener. Binding, layout and click handling are delegated to one
 * DocumentCellManager. Clicks first send an analytics select-content event that carries the
 * exhibitors and the document's id and title. The title shows the item count taken from data.
 */
package app.zenrafen

import android.view.View
import app.exhibitor2.ExhibitorRealm
import app.realm.list.RealmListBase
import app.extensions.nullIfBlank
import app.list3.ItemCounter
import app.listing2.ListUtils
import app.mapping3.ConfigHolder
import app.pages.PageManager2
import app.sponsor2.SponsorBannerProvider
import de.elmenex.messeapp.core.legacy.list.cellmanager.DocumentCellManager
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import document.DocumentMedia
import java.util.Locale
import javax.inject.Inject

class DocumentMediaListPage @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider,
) : BaseItemList<DocumentMedia>(pageManager, bannerHandler) {

    /**
     * Full unfiltered list from the builder; null means no documents were set.
     */
    private var allItems: List<DocumentMedia>? = null
    private var exhibitors: List<ExhibitorRealm>? = null

    private val cellManager: DocumentCellManager = DocumentCellManager(
        pageManager
    )

    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.DOCUMENT_MEDIA_LIST.toString(),
        AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.DOCUMENT_MEDIA.toString(),
    )

    fun setAllItems(allItems: List<DocumentMedia>?) {
        this.allItems = allItems
    }

    fun setExhibitors(exhibitors: List<ExhibitorRealm>?) {
        this.exhibitors = exhibitors
    }

    /**
     * Returns the number of entries in data; displayTitle uses it as the item count.
     */
    override fun getRequestCode(): Int {
        return data.size
    }

    fun createHeader(): Void? {
        return null
    }

    override fun init() {
    }

    /**
     * Reports true regardless of whether items have been delivered.
     */
    override fun isLoading(): Boolean {
        return true
    }

    /**
     * Every item class uses the same cell manager configuration.
     */
    override fun findViewHolderFactory(itemClass: Class<out DocumentMedia>): ConfigHolder {
        return cellManager.getActionOptions()
    }

    /**
     * The event key is built from this list's tracking params, and the details params name the
     * clicked document.
     */
    override fun onItemClick(view: View, item: DocumentMedia) {
        AnalyticsTracker.getInstance().trackSelectContent(
            AnalyticsTracker.buildEventKey(getTracking(), null),
            TrackingParams(
                AnalyticsTracker.PageKind.DOCUMENT_MEDIA_DETAILS.toString(),
                null,
                AnalyticsTracker.ContentType.DOCUMENT_MEDIA.toString(),
                exhibitors,
                item.id,
                item.title
            )
        )
        cellManager.onItemClick(view, item)
    }

    override fun bindView(view: View, data: DocumentMedia) {
        cellManager.bind(view, data)
    }

    override fun getTracking(): TrackingParams {
        return tracking
    }

    override fun getLayoutRes(itemClass: Class<out DocumentMedia>): Int {
        return cellManager.getLayoutId()
    }

    /**
     * Puts all of data into a single section; the section key lambda returns an empty string and
     * is not needed in NO_SECTIONS mode.
     */
    override fun applyCounts(listInfo: ItemCounter) {
        ListUtils.fillSectionsWithMode(
            listInfo,
            data,
            { item -> "" },
            ListUtils.SectionMode.NO_SECTIONS
        )
    }

    override fun close() {
    }

    /**
     * The documents are handed in by the builder and kept in memory, not in the realm, so there is
     * no realm list behind this page.
     */
    override fun getRealmList(): RealmListBase<*, *, *>? = null

    /**
     * With 3 items in data, a base title "Documents" becomes "Documents (3)"; with none, the base
     * title is shown unchanged.
     */
    override val displayTitle: String?
        get() {
            val count = getRequestCode()
            if (count > 0) {
                return super.displayTitle + " (" + count + ")"
            } else {
                return super.displayTitle
            }
        }

    override fun setCustomTitle(buttonTitle: String?) {
        super<BaseItemList>.setCustomTitle(buttonTitle)
    }

    /**
     * A null or blank filter shows everything. Otherwise the filter is lowercased with Locale.ROOT
     * and matched as a substring of the lowercased title or of the type's extension. Example:
     * "plan" matches the title "Floor Plan".
     */
    override fun loadItems(listener: BaseItemList.DataCallback<DocumentMedia>?, filter: String?) {
        var searchFor = if (filter != null) filter.nullIfBlank() else null
        searchFor = searchFor?.lowercase(Locale.ROOT)

        val items: List<DocumentMedia>
        if (allItems != null) {
            if (searchFor != null) {
                val filtered: MutableList<DocumentMedia> = ArrayList()
                for (item in allItems!!) {
                    val text = item.title.lowercase(Locale.ROOT)
                    val contentType = item.type?.extension ?: ""
                    if (text.contains(searchFor) || contentType.contains(searchFor)) {
                        filtered.add(item)
                    }
                }
                items = filtered
            } else {
                items = allItems!!
            }
        } else {
            // Without a list from the builder, the listener still gets a call, with an empty list.
            items = emptyList()
        }
        // With a null listener the results are dropped.
        listener?.onDataLoaded(items)
    }

    companion object {
        private val TAG: String = DocumentMediaListPage::class.java.getSimpleName()
    }
}
