/*
 * Page item for a swipeable list of news stories, shown in FullscreenActivity_ and backed by a
 * ViewFragment. It looks that fragment up by fragmentTag through the injected FragmentNavigator,
 * so getNeighbourIds and navigateToPage work only after the fragment has been added.
 */
package detail.page

import app.pages.PageItem
import app.ui.FragmentNavigator
import app.ui.ViewFragment
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.FullscreenActivity_
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class NewsListPageItem @Inject internal constructor(private val fragmentManager: FragmentNavigator) : PageItem() {

    lateinit var newsItemIds: List<String> // checked in Builder

    var pageIndex: Int = 0
    override fun getTracking(): TrackingParams = tracking

    private val tracking: TrackingParams = TrackingParams()
    override var activityClass: Class<out BaseActivity>? = FullscreenActivity_::class.java

    private fun findListFragment(): ViewFragment {
        val fragment = fragmentManager.getFragmentManager()?.findFragmentByTag(fragmentTag)
        // Throws when no fragment has that tag, when it is of another type, or when
        // getFragmentManager returns null.
        return fragment as? ViewFragment ?: throw IllegalStateException("Fragment for MatchListsPageItem is no instance of MatchListsFragment")
    }

    fun getNeighbourIds(): List<String> {
        val index = findListFragment().getCurrentPageIndex()
        // Example: with three ids at index 0, only the second id is returned, because getOrNull
        // drops the out-of-range position -1.
        return listOfNotNull(newsItemIds.getOrNull(index-1), newsItemIds.getOrNull(index+1))
    }

    override fun createFragment() = ViewFragment()

    fun navigateToPage(next: Boolean) {
        if (next)
            findListFragment().goToNextPage()
        else
            findListFragment().goToPreviousPage()
    }

}
