/*
 * Fluent builder that records a topic config id and writes it into the page returned by the
 * inherited build.
 */
package app.product.inject

import javax.inject.Inject
import javax.inject.Provider
import app.pages.PageItemBuilder

class TopicConfigDetailsBuilder @Inject constructor(
    pageItemProvider: Provider<TopicConfigDetailsPage>?
) : PageItemBuilder<TopicConfigDetailsBuilder, TopicConfigDetailsPage>(
    pageItemProvider
) {
    /**
     * Must be set through setTopicConfigId before build; otherwise reading this lateinit field
     * throws.
     */
    private lateinit var topicConfigId: String

    override fun build(): TopicConfigDetailsPage {
        return super.build().apply {
            setTopicConfigId(topicConfigId)
        }
    }

    fun setTopicConfigId(topicConfigId: String): TopicConfigDetailsBuilder {
        this.topicConfigId = topicConfigId
        return this
    }
}
