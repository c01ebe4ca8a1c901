/*
 * Turns optional titled-text Data into one detail card item, while the block's identity rests
 * solely on its TitledTextType.
 */
package sectionblocks

import android.view.View
import app.sections2.DetailCardItem

class TitledTextSection(
    val type: TitledTextType
) : SectionBlock.GenericSectionBlock<TitledTextSection.Data>() {

    enum class TitledTextType {
        INFO, COMPANY, DATE, LOCATION, AREA_OF_RESPONSIBILITY, LANGUAGE
    }

    data class Data(
        val sectionTitle: String? = null,
        val singleLineTitle: Boolean? = null,
        val text: CharSequence? = null,
        val subtext: String? = null,
        val onClick: View.OnClickListener? = null,
    ) : BlockData

    /**
     * Always returns a single card holding the Data object, whose fields may all be null.
     */
    override suspend fun doCreateSections(data: Data): List<DetailCardItem> {
        return listOf(
            DetailCardItem(
                data = data
            )
        )
    }

    /**
     * Equality ignores Data entirely, so two blocks with the same type, say both DATE, compare
     * equal even with different text.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitledTextSection) return false
        return type == other.type
    }

    override fun hashCode(): Int = type.hashCode()

    override fun toString(): String {
        return "TitledTextBlock(type=$type)"
    }

}
