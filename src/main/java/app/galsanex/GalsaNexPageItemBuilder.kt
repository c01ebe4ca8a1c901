package app.galsanex

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class GalsaNexPageItemBuilder @Inject constructor(pageItemProvider: Provider<GalsaNexPageItem>?) :
    PageItemBuilder<GalsaNexPageItemBuilder, GalsaNexPageItem>(pageItemProvider) {

    private var jobOfferId: String? = null

    /**
     * Returns the builder so calls can be chained.
     */
    fun setJobOfferId(jobOfferId: String) =
        this.also {
            this.jobOfferId = jobOfferId
        }

    override fun build(): GalsaNexPageItem {
        val item = super.build()
        // build() throws IllegalArgumentException if setJobOfferId was never called.
        val jobOfferId = requireNotNull(this.jobOfferId) { "jobOfferId must be set" }

        item.entityId = jobOfferId
        return item
    }
}
