/*
 * Builds ParticipantListPage instances from an injected provider and offers the localized
 * networking list title as the default title. build first runs the base build, then copies
 * filterText, which starts as null, into the page's text.
 */
package app.fragment

import app.pages.PageItemBuilder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * DI compliant builder for [ParticipantListPage]
 */
class ParticipantListPageBuilder @Inject constructor(
    pageItemProvider: Provider<ParticipantListPage>
) : PageItemBuilder<ParticipantListPageBuilder, ParticipantListPage>(pageItemProvider) {

    private var filterText: String? = null
    /**
     * Resolved once when the builder is constructed, so each defaultTitle call returns the same
     * string.
     */
    private val defaultTitleText: String = AppUtils.resString(StringIds.networkingListTitle)

    override fun defaultTitle(): String {
        return defaultTitleText
    }

    override fun build(): ParticipantListPage {
        val page = super.build()
        page.text = this.filterText
        return page
    }
}
