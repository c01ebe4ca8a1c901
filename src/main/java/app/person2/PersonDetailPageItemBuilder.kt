/*
 * Builds a PersonDetailPageItem from the provider-backed base builder and sets the item's entityId
 * to the stored person id, so setPersonId or withId must be called before build.
 */
package app.person2

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PersonDetailPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<PersonDetailPageItem>
) : PageItemBuilder<PersonDetailPageItemBuilder, PersonDetailPageItem>(pageItemProvider) {

    private var personId: String? = null

    override fun build(): PersonDetailPageItem {
        val item = super.build()
        // With no id set, this throws after the base item has already been created.
        item.entityId = personId ?: throw IllegalArgumentException("personId must be set")
        return item
    }

    fun setPersonId(personId: String): PersonDetailPageItemBuilder {
        this.personId = personId
        return this
    }

    /** The person to show: the same as setPersonId. */
    fun withId(personId: String): PersonDetailPageItemBuilder = setPersonId(personId)
}
