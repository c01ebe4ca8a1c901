/*
 * Builds one action item for a global search entry from data fixed when the block is constructed.
 * The secondary constructor takes its colors from app color resources by default and always leaves
 * backgroundUrl null. Equality, hashing and text output rest solely on that stored data.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.res.ColorValueIds
import app.sections2.ActionItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class GlobalSearchBlock(
        private val data: GlobalSearchData,
) : SectionBlock.GenericSectionBlock<GlobalSearchBlock.GlobalSearchData?>() {

    /**
     * Default color arguments are evaluated at each call that omits them, so the resource lookups
     * run when the block is constructed, not when sections are built.
     */
    constructor(
            title: String? = null,
            hint: String? = null,
            backgroundResId: Int? = null,
            backgroundColor: Int = AppUtils.resColor(ColorValueIds.globalSearchBackground),
            textColor: Int = AppUtils.resColor(ColorValueIds.globalSearchText),
    ) : this(GlobalSearchData(title, hint, null, backgroundResId, backgroundColor, textColor))

    data class GlobalSearchData(
            val title: String?,
            val hint: String?,
            val backgroundUrl: String?,
            val backgroundResId: Int?,
            val backgroundColor: Int,
            val textColor: Int
    ) : BlockData

    // The block's own data is shown; the passed data is not used
    override suspend fun doCreateSections(data: GlobalSearchData?): List<BaseItem> {
        return listOf(ActionItem(data = this.data))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlobalSearchBlock) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "GlobalSearchBlock(data=$data)"
    }

}
