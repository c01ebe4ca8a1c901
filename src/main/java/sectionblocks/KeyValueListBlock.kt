package sectionblocks

import app.sections2.KeyValueSectionItem

class KeyValueListBlock : SectionBlock.GenericSectionBlock<KeyValueListBlock.Data>() {
    /**
     * In each pair, first is the key and second is the value.
     */
    data class Data(
        val sectionTitle: String,
        val entries: List<Pair<String, String>>,
    ) : BlockData

    override suspend fun doCreateSections(data: Data) =
        listOf(
            KeyValueSectionItem(data = data)
        )
}
