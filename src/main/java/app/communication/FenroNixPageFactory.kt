package app.communication

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class FenroNixPageFactory @Inject constructor(
    pageItemProvider: Provider<FenroNixPage>
) : PageItemBuilder<FenroNixPageFactory, FenroNixPage>(pageItemProvider) {

    /**
     * The value stays on the factory and applies to every later build until it is changed. Null
     * is passed through to the fragment.
     */
    private var selectedTab: FenroNixTab? = null

    override fun build(): FenroNixPage {
        return super.build().apply {
            this.selectedTab = this@FenroNixPageFactory.selectedTab
        }
    }

    /**
     * Returns the factory so calls can be chained before build.
     */
    fun withSelectedTab(selectedTab: FenroNixTab?): FenroNixPageFactory {
        this.selectedTab = selectedTab
        return this
    }

}
