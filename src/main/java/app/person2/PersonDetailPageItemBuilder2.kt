package app.person2

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PersonDetailPageItemBuilder2 @Inject constructor(
    pageItemProvider: Provider<PersonDetailPageItem2>
) : PageItemBuilder<PersonDetailPageItemBuilder2, PersonDetailPageItem2>(pageItemProvider) {

    private var userId: String? = null


    /**
     * Sets the id of the user referenced by this detail page.
     *
     * <p>The id is mandatory.
     */
    fun setUserId(sotUserId: String): PersonDetailPageItemBuilder2 {
        // The last call wins. Returns this so calls can be chained.
        this.userId = sotUserId
        return this
    }

    /**
     * Throws IllegalArgumentException if setUserId was never called. The id becomes the item's
     * entityId.
     */
    override fun build(): PersonDetailPageItem2 {
        val result = super.build()
        val userId = requireNotNull(this.userId) { "sotUserId must be set" }
        result.entityId = userId
        return result
    }

    /** The match user to show: the same as setUserId. */
    fun withId(sotUserId: String): PersonDetailPageItemBuilder2 = setUserId(sotUserId)
}
