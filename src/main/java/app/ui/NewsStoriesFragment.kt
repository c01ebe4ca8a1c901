package app.ui

import androidx.viewpager2.widget.ViewPager2

import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.ResourceIdsPrimary
import detail.page.NewsListPageItem

import org.androidannotations.annotations.EFragment

/**
 * One page per news item id. Swiping is disabled, so only goToNextPage and goToPreviousPage move
 * the pager.
 */
@EFragment(resName = "fragment_news_stories")
open class NewsStoriesFragment : BaseFragment() {
    companion object

    /**
     * Holds the page item's newsItemIds. Without a page item the page is closed and the list is
     * empty.
     */
    private val storyTitles: List<String> by lazy { readStoryTitles() }
    private val layoutId = ResourceIdsPrimary.news_stories_pager
    private val pageCount: Int by lazy { readPageCount() }

    /**
     * Used as the initial page index, and 0 when there is no page item.
     */
    private fun readPageCount() = pageItem<NewsListPageItem>()?.pageIndex ?: 0
    private fun readStoryTitles(): List<String> = pageItem<NewsListPageItem>()?.newsItemIds ?: run { closePage(); emptyList() }
    override fun viewPagerId(): Int = layoutId

    override suspend fun createPageBuilders(): List<PageItemBuilder<*, out PageItem>> =
        storyTitles.map { builders
            .newsStory().withNewsItemId(it) }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // once the pager has settled, the visible story continues its progress
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            (fragmentAt(viewPager().currentItem) as? NewsItemStoryFragment)?.resumeProgress() } }

    override fun initialPageIndex(): Int = pageCount
    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so user swipes never move the pager.
        viewPager().isUserInputEnabled = false }
    fun getCurrentPageIndex(): Int = viewPager().currentItem
    fun goToNextPage() {
        // On the last story this closes the page. For example, with 3 stories, index 2 closes.
        if (viewPager().currentItem + 1 < storyTitles.size) {
            viewPager().currentItem++
        } else {
            closePage() } }
    fun goToPreviousPage() {
        // At the first story nothing happens.
        if (viewPager().currentItem > 0) {
                viewPager().currentItem-- } }
}
