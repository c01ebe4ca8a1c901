/*
 * Shows news stories in a pager, with each page built from one news item id supplied by the
 * NewsListPageItem presenter. Swiping is disabled, so pages change only through goToNextPage and
 * goToPreviousPage. Moving past the last story closes the screen.
 */
package app.ui

import androidx.viewpager2.widget.ViewPager2

import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.ResourceIdsPrimary
import detail.page.NewsListPageItem
import pager.ViewPagerFragment

import org.androidannotations.annotations.EFragment

@EFragment(resName = "fragment_news_stories")
open class NewsStoriesFragment : ViewPagerFragment() {
    companion object

    /**
     * Read once, on first access; a missing presenter closes the screen and leaves no pages.
     */
    private val storyTitles: List<String> by lazy { readStoryTitles() }
    private val layoutId = ResourceIdsPrimary.news_stories_pager
    /**
     * Reported as currentPosition; taken from the presenter's pageIndex, or 0 without a presenter.
     */
    @get:JvmName("lazyPageCount") private val pageCount: Int by lazy { readPageCount() }

    private fun readPageCount() = findPresenter<NewsListPageItem>()?.pageIndex ?: 0
    private fun readStoryTitles(): List<String> = findPresenter<NewsListPageItem>()?.newsItemIds ?: run { closePage(); emptyList() }
    override val viewPagerId: Int get() = layoutId

    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> =
        storyTitles.map { pageManager.widgets
            .withNewsItemId(it) }

    override fun onPageScrollState(state: Int) {
        super.onPageScrollState(state)
        // once the pager has settled, the visible story continues its progress
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            (findPageFragment(viewPager.currentItem) as? NewsItemStoryFragment)?.resumeProgress() } }

    override val currentPosition: Int get() = pageCount
    override fun onResume() {
        super.onResume()
        viewPager.isUserInputEnabled = false }
    fun getCurrentPageIndex(): Int = viewPager.currentItem
    fun goToNextPage() {
        // Example: with three stories, next from index 2 closes the screen instead of advancing.
        if (viewPager.currentItem + 1 < storyTitles.size) {
            viewPager.currentItem++
        } else {
            closePage() } }

    /** Leaves the stories: the host pops this page, or finishes when it is the last one. */
    private fun closePage() {
        hostActivity?.exitScreen(true)
    }
    fun goToPreviousPage() {
        // At the first story this does nothing.
        if (viewPager.currentItem > 0) {
                viewPager.currentItem-- } }
}
