package app.communication

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class CommunicationCenterPageFactory @Inject constructor(
    pageItemProvider: Provider<CommunicationCenterPage>
) : PageItemBuilder<CommunicationCenterPageFactory, CommunicationCenterPage>(pageItemProvider) {

    /**
     * The value stays on the factory and applies to every later build until it is changed. Null
     * is passed through to the fragment.
     */
    private var selectedTab: CommunicationCenterTab? = null

    override fun build(): CommunicationCenterPage {
        return super.build().apply {
            this.selectedTab = this@CommunicationCenterPageFactory.selectedTab
        }
    }

    /**
     * Returns the factory so calls can be chained before build.
     */
    fun withSelectedTab(selectedTab: CommunicationCenterTab?): CommunicationCenterPageFactory {
        this.selectedTab = selectedTab
        return this
    }

}
