/*
 * Describes the hall plan as a page. Callers store the stands, hall, POI and POI category to
 * preselect through the setters, and createFragment passes all four to the HallPlanMapFragment
 * builder. The same selection drives the analytics parameters, which are built on the first
 * getTracking call and then reused. When the dynamic config's coming-soon flag is on, opening the
 * page shows a coming-soon page as root instead, unless a debug option overrides it.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps

import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppSettings
import app.res.StringIds
import app.runtime.DynamicConfigProvider
import app.legacy.usecase.DebugModeStore
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import javax.inject.Inject

class HallPlanScreen @Inject constructor(
        private val configProvider: DynamicConfigProvider,
        private val debugModeOptionHelper: DebugModeStore,
        private val pageManager: PageManager2,
        private val settings: AppSettings): PageItem() {

    /**
     * Each of these may be null, and none is read until createFragment runs or tracking is first
     * requested.
     */
    private var selectedPoiCategory: String? = null
    private var selectedHall: String? = null
    private var selectedPoi: String? = null
    private var selectedStands: Array<String>? = null

    fun setSelectedPoiCategory(selectedPoiCategory: String?) {
        this.selectedPoiCategory = selectedPoiCategory
    }

    fun setSelectedHall(selectedHall: String?) {
        this.selectedHall = selectedHall
    }

    fun setSelectedPoi(selectedPoi: String?) {
        this.selectedPoi = selectedPoi
    }

    fun setSelectedStands(selectedStands: Array<String>?) {
        this.selectedStands = selectedStands
    }

    override fun isHiddenByDefault(): Boolean {
        return true
    }

    /**
     * Computed on first access only, so selection changes made after getTracking has run do not
     * show up in the tracking parameters.
     */
    private val trackingData by lazy { createTrackingData() }

    /**
     * Picks one selection by fixed priority: a single stand, then hall, then POI, then POI
     * category, then a multi-stand or empty stand array. For example, stands ["A"] with hall "H"
     * gives the selected-stand page with item "A", while stands ["A","B"] alone gives the
     * selected-stands page with item "MultipleStands".
     */
    private fun createTrackingData(): TrackingParams {
        var pageName: String? = null
        var pageType: String? = null
        var contentType: String? = null
        var itemId: String? = null
        // singleOrNull yields null for a null, empty or multi-element array, so only exactly one
        // stand takes this branch.
        val selectedStand = selectedStands?.singleOrNull()
        if (selectedStand != null) {
            pageName = PageKind.HALL_PLAN_WITH_SELECTED_STAND.toString()
            contentType = ContentType.HALL_PLAN_WITH_SELECTED_STAND.toString()
            itemId = selectedStand
        }

        if (pageName == null) {
            if (selectedHall != null) {
                pageName = PageKind.HALL_PLAN_WITH_SELECTED_HALL.toString()
                contentType = ContentType.HALL_PLAN_WITH_SELECTED_HALL.toString()
                itemId = selectedHall
            }
        }

        if (pageName == null) {
            if (selectedPoi != null) {
                pageName = PageKind.HALL_PLAN_WITH_SELECTED_POI.toString()
                contentType = ContentType.HALL_PLAN_WITH_SELECTED_POI.toString()
                itemId = selectedPoi
            }
        }

        if (pageName == null) {
            if (selectedPoiCategory != null) {
                pageName = PageKind.HALL_PLAN_WITH_POI_CATEGORY.toString()
                contentType = ContentType.HALL_PLAN_WITH_SELECTED_POI_CATEGORY.toString()
                itemId = selectedPoiCategory
            }
        }

        // Only arrays of size 0 or above 1 get here, since size 1 was taken above. An empty array
        // gives the plain hall plan with no item id, and a null array leaves page name and content
        // type null.
        if (pageName == null) {
            selectedStands?.let {
                pageName = (if (it.size > 1) PageKind.HALL_PLAN_WITH_SELECTED_STANDS else PageKind.HALL_PLAN).toString()
                contentType = (if (it.size > 1) ContentType.HALL_PLAN_WITH_SELECTED_STANDS else ContentType.HALL_PLAN).toString()
                itemId = if (it.size > 1) {
                    "MultipleStands"
                } else {
                    null
                }
            }
        }
        pageType = ScreenType.HALL_PLAN.toString()
        return TrackingParams(analyticsPageName = pageName, analyticsPageType = pageType, analyticsPageContentType = contentType, trackingItemId = itemId)
    }

    override fun getTracking(): TrackingParams {
        return trackingData
    }

    override fun createFragment(): Fragment {
        return HallPlanMapFragment.builder()
            .withSelectedStandIds(selectedStands)
            .withSelectedHallId(selectedHall)
            .withSelectedPoiId(selectedPoi)
            .withPreselectedPoiCategoryId(selectedPoiCategory)
            .build()
    }

    private fun showComingSoonPage() {
        // Prefers the page configured in settings. Otherwise it builds a web page from the bundled
        // coming-soon asset, and either way it shows that page as root.
        if (pageManager.findPageItem(settings.comingSoonPage) != null) {
            pageManager.findPageItem(settings.comingSoonPage)?.displayAsRoot()
        } else {
            pageManager.pageNavigator.forUrl("file:///android_asset/comingsoon/comingSoon.html")
                .setTitleRes(StringIds.comingSoonTitle)
                .build().displayAsRoot()
        }
    }
    override fun openInActivity(activityClass: Class<out BaseActivity>?) {
        // The coming-soon page replaces the hall plan only while the config flag is on and the
        // debug force-enable option is off.
        if (configProvider.getDynamicConfig().hallPlanComingSoon && !debugModeOptionHelper.getHallPlanForceEnable()) {
            showComingSoonPage()
        } else {
            super.openInActivity(activityClass)
        }
    }

    companion object
}
