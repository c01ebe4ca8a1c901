package app.routing2

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class TopicDateSelectionPageBuilder @Inject constructor(pageItemProvider: Provider<TopicDateSelectionPage>):
        PageItemBuilder<TopicDateSelectionPageBuilder, TopicDateSelectionPage>(pageItemProvider) {

    /**
     * withExhibitorIds must be called before build; otherwise reading this lateinit field throws.
     */
    private lateinit var targetExhibitorIds: Collection<String>

    private var highlightUpcomingDates = false

    private var callback: Runnable? = null

    /**
     * Builder state is copied onto the page that super.build creates, so each build gets the
     * values set up to that point.
     */
    override fun build(): TopicDateSelectionPage {
        return super.build().apply {
            this.targetExhibitorIds = this@TopicDateSelectionPageBuilder.targetExhibitorIds
            this.highlightUpcomingDates = this@TopicDateSelectionPageBuilder.highlightUpcomingDates
            this.callback = this@TopicDateSelectionPageBuilder.callback
        }
    }

    fun withHighlightUpcomingDates(highlightUpcomingDates: Boolean): TopicDateSelectionPageBuilder = apply {
        this.highlightUpcomingDates = highlightUpcomingDates
    }

    /**
     * A later call replaces the earlier callback; only one is kept.
     */
    fun withCallback(callback: Runnable): TopicDateSelectionPageBuilder = apply {
        this.callback = callback
    }

    fun withExhibitorIds(exhibitorIds: Collection<String>): TopicDateSelectionPageBuilder = apply {
        this.targetExhibitorIds = exhibitorIds
    }
}
