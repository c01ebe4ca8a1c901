/*
 * Collects gallery items and a start index through chained with-calls, then build passes both to
 * the page returned by the base builder. Values that are never set stay an empty list and index 0.
 */
package multimedia.gallery

import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import javax.inject.Inject
import javax.inject.Provider

class MultimediaGalleryPageFactory @Inject constructor(pageItemProvider: Provider<MultimediaGalleryPage>) :
        PageItemBuilder<MultimediaGalleryPageFactory, MultimediaGalleryPage>(pageItemProvider) {
    private var items: List<MultimediaItem> = emptyList()
    private var index: Int = 0

    override fun build(): MultimediaGalleryPage {
        val newAdOf = items
        val pageItem = super.build()
        pageItem.setItems(newAdOf)
        pageItem.setPosition(index)
        return pageItem
    }

    /**
     * The index is not checked against the item list here and is passed through unchanged.
     */
    fun withIndex(index: Int): MultimediaGalleryPageFactory {
        this.index = index
        return this
    }

    fun withItems(multimediaItems: List<MultimediaItem>): MultimediaGalleryPageFactory {
        this.items = multimediaItems
        return this
    }
}
