/*
 * Turns a titled list of key/value pairs into exactly one KeyValueSectionItem, which receives the
 * whole data object.
 */
package sectionblocks

import app.sections2.KeyValueSectionItem

class KeyValueListBlock : SectionBlock.GenericSectionBlock<KeyValueListBlock.KeyValueListData>() {
    data class KeyValueListData(
        val sectionTitle: String,
        val entries: List<Pair<String, String>>,
    ) : BlockData

    override suspend fun doCreateSections(data: KeyValueListData) =
        listOf(
            KeyValueSectionItem(data = data)
        )
}
