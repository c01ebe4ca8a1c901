package app.content

import android.content.Intent
import android.net.Uri
import app.pageitems.ActivityPageItem
import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds a content page: an activity page that shows the content at the given URI with the
 * app that handles it (ACTION_VIEW). The URI must be set before build.
 */
class ContentPageItemBuilder @Inject constructor(provider: Provider<ActivityPageItem>) :
    PageItemBuilder<ContentPageItemBuilder, ActivityPageItem>(provider) {

    private var contentUri: Uri? = null

    fun setContentUri(contentUri: Uri): ContentPageItemBuilder {
        this.contentUri = contentUri
        return this
    }

    override fun build(): ActivityPageItem {
        val uri = requireNotNull(contentUri) { "content uri must be set" }
        val page = super.build()
        page.setIntent(Intent(Intent.ACTION_VIEW, uri))
        return page
    }
}
