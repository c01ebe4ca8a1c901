/*
 * Collects demo product ids before build and applies them to the page that super.build() returns,
 * with "Log History" as the default title.
 */
package calrira

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class DemoProductHistoryPageBuilder @Inject constructor(
    pageItemProvider: Provider<DemoProductHistoryPage>
) : PageItemBuilder<DemoProductHistoryPageBuilder, DemoProductHistoryPage>(pageItemProvider) {

    private var demoProductIds: List<String> = emptyList()

    override fun defaultTitle(): String = "Log History"

    /**
     * Each call replaces the earlier ids instead of adding to them, and a call with no arguments
     * leaves an empty list.
     */
    fun withDemoProductIds(vararg demoProductIds: String): DemoProductHistoryPageBuilder = apply {
        this.demoProductIds = demoProductIds.toList()
    }

    override fun build(): DemoProductHistoryPage {
        return super.build().apply {
            setDemoProductIds(demoProductIds)
        }
    }
}
