/*
 * Builds a DocumentMediaListPage from an in-memory list of documents and an optional list of
 * exhibitors. The setters only record values and return the builder for chaining. build creates
 * the page through the base builder and then hands both lists to it. A title comes from a string
 * resource when none is given.
 */
package app.zenrafen

import app.exhibitor2.ExhibitorRealm
import app.res.R2
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import document.DocumentMedia
import javax.inject.Inject
import javax.inject.Provider

class DocumentMediaListBuilder @Inject constructor(
    pageItemProvider: Provider<DocumentMediaListPage>,
) : BaseListBuilder<DocumentMediaListBuilder, DocumentMediaListPage, DocumentMedia>(pageItemProvider) {
    /**
     * Stays null until setItems is called; the page then receives null and loads an empty list.
     */
    private var items: List<DocumentMedia>? = null
    private var exhibitorList: List<ExhibitorRealm>? = null

    override fun defaultTitle(): String {
        return AppUtils.resString(R2.StringIds.document_media_list_title)
    }

    override fun build(): DocumentMediaListPage {
        // The base builder creates the page, and the stored lists are copied onto it afterwards,
        // so setters must be called before build.
        val page = super.build()

        page.setAllItems(items)
        page.setExhibitors(exhibitorList)

        return page
    }

    fun setItems(items: List<DocumentMedia>): DocumentMediaListBuilder {
        this.items = items
        return this
    }

    fun setExhibitors(exhibitors: List<ExhibitorRealm>?): DocumentMediaListBuilder {
        this.exhibitorList = exhibitors
        return this
    }
}
