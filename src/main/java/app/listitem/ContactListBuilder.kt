/*
 * Fluent builder that configures a MatchItemsListPageItem for a contact list. Each setter stores a
 * value and returns the same builder, so calls can be chained before build. build takes an item
 * from the base builder, insists that a match connection type was set, and copies the stored
 * options onto the item. resetBuilder restores the defaults (no filter or type, no address book
 * contacts, headers shown) so the builder can be reused.
 */
package app.listitem

import app.backend.MatchRepository
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider

class ContactListBuilder @Inject constructor(
    pageItemProvider: Provider<MatchItemsListPageItem>
) : BaseListBuilder<ContactListBuilder, MatchItemsListPageItem, GroupedItem<*>>(pageItemProvider) {
    /**
     * Resolved once, when the builder is created.
     */
    private val defaultTitle: String = AppUtils.resString2(StringIds.contact_list_title)

    override fun defaultTitle(): String {
        return this.defaultTitle
    }

    /**
     * May stay null; it is handed to the item as is.
     */
    private var initialFilter: String? = null

    /**
     * Readable from outside, but set only through matchConnectionType(); build rejects null.
     */
    var matchConnectionType: MatchRepository.MatchConnectionType? = null
        private set

    private var includeAddressBookContacts: Boolean = false

    private var showHeader: Boolean = true

    /** Whether the list shows its section headers; on unless turned off. */
    fun showHeader(showHeader: Boolean): ContactListBuilder {
        this.showHeader = showHeader
        return this
    }

    /**
     * Copied to the item's contactsEnabled flag in build.
     */
    fun includeAddressBookContacts(includeAddressBookContacts: Boolean): ContactListBuilder {
        this.includeAddressBookContacts = includeAddressBookContacts
        return this
    }

    fun initialFilter(initialFilter: String?): ContactListBuilder {
        this.initialFilter = initialFilter
        return this
    }

    fun matchConnectionType(matchConnectionType: MatchRepository.MatchConnectionType): ContactListBuilder {
        this.matchConnectionType = matchConnectionType
        return this
    }

    /**
     * Clears this builder's own options, then returns whatever the base reset returns.
     */
    fun resetBuilder(): ContactListBuilder {
        this.initialFilter = null
        this.matchConnectionType = null
        this.includeAddressBookContacts = false
        this.showHeader = true
        return super.reset()
    }

    override fun build(): MatchItemsListPageItem {
        // The base build runs before the check, so an item is already obtained when a missing type
        // throws.
        val item = super.build()
        if (this.matchConnectionType == null) {
            throw IllegalArgumentException("matchConnectionType must be set")
        }
        // The null check above makes this !! safe here.
        item.matchConnectionType = this.matchConnectionType!!

        item.contactsEnabled = this.includeAddressBookContacts
        item.showHeader = this.showHeader
        item.setInitialFilter(this.initialFilter)
        return item
    }

}
