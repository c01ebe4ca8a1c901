/*
 * Builds the tracking object for the contact list page on top of the generic page item builder. It
 * supplies a localized default title and copies the query field into the built object.
 */
package networking.contactlist

import app.pages.PageItemBuilder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider

class ContactListAdapter @Inject constructor(
    pageItemProvider: Provider<ContactListTracking>
) : PageItemBuilder<ContactListAdapter, ContactListTracking>(pageItemProvider) {

    private var query: String? = null

    // Resolved once when the builder is created.
    private val defaultTitleText: String = AppUtils.resString2(StringIds.networkingContactListTitle)

    override fun defaultTitle(): String =
        defaultTitleText

    /**
     * Takes the object from the base builder and then sets its text to query, so text ends up
     * equal to query, null included.
     */
    override fun build(): ContactListTracking =
        super.build()
            .also { it.text = query }
}
