/*
 * Declares a section block for news items, whose NewsItemData carries an optional section title,
 * image URL, title, description and click listener.
 */
package sectionblocks

import android.view.View
import app.garrorel.BaseItem

class NewsItemBlock : SectionBlock.GenericSectionBlock<NewsItemBlock.NewsItemData>() {

    override suspend fun doCreateSections(data: NewsItemData): List<BaseItem> {
        TODO("Not yet implemented")
    }

    enum class NewsItemKind {
        NEWS_ITEM
    }

    val kind: NewsItemKind
        get() = TODO()

    val title: String
        get() = TODO()

    /**
     * Every field is nullable, so a news item may lack any of them.
     */
    data class NewsItemData(val sectionTitle: String?,
                            val imageUrl: String?,
                            val title: String?,
                            val description: String?,
                            val onClick: View.OnClickListener?
    ) : BlockData
}
