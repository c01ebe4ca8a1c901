/*
 * Base for blocks that turn block data into list sections. GenericSectionBlock routes
 * createSectionsFor through createSections, which records the id of each resulting section for
 * lookup by index.
 */
package sectionblocks

import app.garrorel.BaseItem

sealed class SectionBlock {
    private var sectionTitles: List<String?> = emptyList()
    var currentIndex: Int = 0

    // Remembers the title of every created section for getSectionTitle.
    protected suspend fun <T> createSections(data: T, sectionCreator: suspend (T) -> List<BaseItem>): List<BaseItem> {
        return sectionCreator(data).also {
            // Replaced on every call, so lookups reflect only the latest created list.
            sectionTitles = it.map { it.id }
        }
    }

    protected fun getSectionTitle(sectionIndex: Int): String? {
        // Returns null for an index outside the last created list.
        return sectionTitles.getOrNull(sectionIndex)
    }

    abstract class GenericSectionBlock<SD : BlockData?> : SectionBlock() {
        suspend fun createSectionsFor(data: SD): List<BaseItem> {
            return createSections(data, ::doCreateSections)
        }

        protected abstract suspend fun doCreateSections(data: SD): List<BaseItem>
    }

    abstract class ValueSectionBlock protected constructor() : SectionBlock() {
        data class Data(val value: Any) : BlockData
        abstract suspend fun createSections(data: Data?): List<BaseItem>
    }
}
