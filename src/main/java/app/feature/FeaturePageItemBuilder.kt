package app.feature

import android.content.Intent
import app.pageitems.ActivityPageItem
import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds a feature page: an activity page that starts the feature's own activity through the
 * given intent. The intent must be set before build.
 */
class FeaturePageItemBuilder @Inject constructor(provider: Provider<ActivityPageItem>) :
    PageItemBuilder<FeaturePageItemBuilder, ActivityPageItem>(provider) {

    private var intent: Intent? = null

    fun setIntent(intent: Intent): FeaturePageItemBuilder {
        this.intent = intent
        return this
    }

    override fun build(): ActivityPageItem {
        val featureIntent = requireNotNull(intent) { "feature intent must be set" }
        val page = super.build()
        page.setIntent(featureIntent)
        return page
    }
}
