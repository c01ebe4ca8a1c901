/*
 * Wraps a title, optional icon, link text and click action into a block that yields one icon-text
 * row, and gives the block an identity taken from its LinkType.
 */
package sectionblocks

class TitledLinkBlock(
    val type: TitledLinkBlock.LinkType
): SectionBlock.GenericSectionBlock<TitledLinkBlock.TitledLinkData>() {

    data class TitledLinkData(
        val sectionTitle: String,
        val iconResId: Int? = null,
        val linkText: String,
        val onClick: () -> Unit,
    ): BlockData

    override suspend fun doCreateSections(data: TitledLinkData): List<IconTextRow> = listOf(
        IconTextRow(data = data)
    )

    /**
     * Equality and hashCode use only type, so any two blocks with the same LinkType count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitledLinkBlock) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "TitledLinkBlock(type=$type)"
    }

    enum class LinkType {
        CO_EXHIBITORS,
        MAIN_EXHIBITORS,
        OPEN_VIDEOPLAYER,
        URL
    }
}
