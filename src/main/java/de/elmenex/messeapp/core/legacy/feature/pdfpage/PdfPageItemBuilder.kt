/*
 * Collects the settings for a PdfPageItem and copies them onto a provider-created item in build().
 */
package de.elmenex.messeapp.core.legacy.feature.pdfpage

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PdfPageItemBuilder @Inject constructor(pageItemProvider: Provider<PdfPageItem>) :
    PageItemBuilder<PdfPageItemBuilder, PdfPageItem>(pageItemProvider) {

    private var fileSource: PdfPageItem.FileSource? = null
    private var openInternally = false

    /**
     * The last call to withLocalFile or withRemoteUrl decides the source. openInternally defaults
     * to false. Copying the field into a local lets the null check smart-cast it.
     */
    override fun build(): PdfPageItem {
        val source = this.fileSource
        if (title == null || source == null) throw IllegalArgumentException("title and fileSource must be set")
        return super.build().apply {
            fileSource = source
            openInternally = this@PdfPageItemBuilder.openInternally
        }
    }

    fun withLocalFile(filePath: String): PdfPageItemBuilder {
        fileSource = PdfPageItem.FileSource.Local(filePath)
        return this
    }

    fun withInternallyOpen(internally: Boolean): PdfPageItemBuilder {
        openInternally = internally
        return this
    }

    fun withRemoteUrl(url: String): PdfPageItemBuilder {
        fileSource = PdfPageItem.FileSource.Remote(url)
        return this
    }

}
