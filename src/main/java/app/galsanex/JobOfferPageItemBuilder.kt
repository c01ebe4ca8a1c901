/*
 * Builds job-offer detail-page items: setJobOfferId stores the id, and build lets the base builder
 * create the item before stamping that id on as its entityId.
 */
package app.galsanex

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class JobOfferPageItemBuilder @Inject constructor(pageItemProvider: Provider<JobOfferPageItem>?) :
    PageItemBuilder<JobOfferPageItemBuilder, JobOfferPageItem>(pageItemProvider) {

    private var jobOfferId: String? = null

    /**
     * Returns the builder itself so calls can be chained before build.
     */
    fun setJobOfferId(jobOfferId: String) =
        this.also {
            this.jobOfferId = jobOfferId
        }

    override fun build(): JobOfferPageItem {
        val item = super.build()
        // Throws IllegalArgumentException if setJobOfferId was never called; this check runs after
        // super.build has already created the item.
        val jobOfferId = requireNotNull(this.jobOfferId) { "jobOfferId must be set" }

        item.entityId = jobOfferId
        return item
    }
}
