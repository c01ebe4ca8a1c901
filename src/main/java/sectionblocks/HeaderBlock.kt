/*
 * Turns header data into at most one list item. When useStickyHeader is true, which is the
 * default, doCreateSections returns an empty list; otherwise it wraps the given HeaderData
 * unchanged in a single ImageListItem.
 */
package sectionblocks

import android.view.View
import app.sections2.ImageListItem

/**
 * Header-Block mit Titel, Untertitel und Icon.
 * Liefert keine Items, wenn ein Sticky Header verwendet wird.
 */
data class HeaderBlock(
    val useStickyHeader: Boolean = true,
    val showLogo: Boolean = true
) : SectionBlock.GenericSectionBlock<HeaderBlock.HeaderData>() {

    /**
     * Title, subtitle, icon, icon mode and click listener reach the list item only through this
     * object, which is passed whole.
     */
    data class HeaderData(
        val title: String?,
        val subtitle: String? = null,
        val iconUrl: String? = null,
        val iconMode: ImageListItem.ImageStyle = ImageListItem.ImageStyle.DEFAULT,
        val onClickListener: View.OnClickListener? = null
    ) : BlockData

    override suspend fun doCreateSections(data: HeaderData): List<ImageListItem> {
        return when (useStickyHeader) {
            true -> emptyList()
            false -> listOf(
                ImageListItem(
                    item = data
                )
            )
        }
    }
}
