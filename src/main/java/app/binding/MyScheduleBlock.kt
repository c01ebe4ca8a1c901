/*
 * Builds the schedule block's sections by asking the item provider for schedule items. If there
 * are items, they are wrapped in one ScheduleSectionAdapter; if there are none, one
 * MyScheduleSection placeholder is used instead. The block's limit and shadow flag are passed
 * down, and Data carries the title into either section.
 */
package app.binding

import androidx.compose.runtime.internal.StabilityInferred
import app.garrorel.BaseItem
import app.res.AppHolder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import sectionblocks.BlockData
import sectionblocks.SectionBlock
@StabilityInferred(parameters = 0)
class MyScheduleBlock(
    val sectionTitle: String? = null,
    private val limit: Int? = 100,
    val showShadow: Boolean = false

) : SectionBlock.GenericSectionBlock<MyScheduleBlock.Data>() {

    /**
     * Looked up lazily through a Hilt entry point on the application, so nothing is resolved until
     * sections are first created.
     */
    private val itemProviderHolder: ItemProviderHolder by lazy {
        dagger.hilt.android.EntryPointAccessors.fromApplication(AppHolder.application, ItemProviderHolder::class.java)
    }

    override suspend fun doCreateSections(data: Data): List<BaseItem> {
        val items = itemProviderHolder.getItemProvider().getUiItems()
        return if (items.isNotEmpty()) {
            listOf(
                ScheduleSectionAdapter(
                    items = items,
                    limit = limit ?: 100,
                    data = data,
                    showShadow = showShadow
                )
            )
        } else {
            listOf(
                MyScheduleSection(
                    data = data,
                    showShadow = showShadow
                )
            )
        }
    }

    /**
     * Hilt entry point interface through which the item provider is reached.
     */
    interface ItemProviderHolder {
        fun getItemProvider(): MyScheduleItemProvider
    }

    @StabilityInferred(parameters = 1)
    data class Data(
        val sectionTitle: String? = AppUtils.resString2(StringIds.my_schedule)
    ) : BlockData
}
