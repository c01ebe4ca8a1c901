/*
 * Wraps badge data into one badges section, built from the BadgesData passed in. The constructor's
 * entity id and badges are used only for equality, hashing and text output.
 */
package sectionblocks

import app.catalog.RealmTypedItem
import app.garrorel.BaseItem
import app.sections2.BadgesSection

class BadgesBlock(
    private val entityId: String? = null,
    private var badges: List<RealmTypedItem> = listOf(),
) : SectionBlock.GenericSectionBlock<BadgesBlock.BadgesData>() {

    companion object {

        private const val TAG = "BadgesBlock"

    }

    data class BadgesData(
        val badges: List<RealmTypedItem>,
        val entityId: String,
    ) : BlockData

    override suspend fun doCreateSections(data: BadgesData): List<BaseItem> {
        // The whole data object goes to a single section, so the result always holds exactly one
        // item.
        return listOf(BadgesSection(data = data))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BadgesBlock) return false

        if (entityId != other.entityId) return false
        if (badges != other.badges) return false

        return true
    }

    override fun hashCode(): Int {
        // A null entityId hashes to 0 through Kotlin's nullable hashCode extension, which agrees
        // with equals treating two null ids as equal.
        var result = entityId.hashCode()
        result = 31 * result + badges.hashCode()
        return result
    }

    override fun toString(): String {
        return "BadgesBlock(entityId=$entityId, badges=$badges)"
    }
}
