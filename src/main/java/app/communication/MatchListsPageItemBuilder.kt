/*
 * Gets a MatchListsPageItem from the injected provider through PageItemBuilder, then hands it the
 * stored tab after the base build.
 */
package app.communication

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class MatchListsPageItemBuilder @Inject constructor(pageItemProvider: Provider<MatchListsPageItem>) :
    PageItemBuilder<MatchListsPageItemBuilder, MatchListsPageItem>(pageItemProvider) {
    private var matchListsTab: MatchListsTab? = null
    override fun build(): MatchListsPageItem {
        // The tab is set after the base build, and a null tab leaves the saved preference in
        // charge.
        return super.build()
            .apply { setSelectedTab(matchListsTab) }
    }

    fun setMatchListsTab(matchListsTab: MatchListsTab?): MatchListsPageItemBuilder {
        this.matchListsTab = matchListsTab
        // Returns this builder so calls can be chained.
        return this
    }
}
