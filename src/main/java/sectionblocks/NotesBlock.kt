/*
 * Wraps note data into exactly one note section with the fixed key "notes"; the section receives
 * the same data object, whose notes and visibility fields are mutable.
 */
package sectionblocks

class NotesBlock : SectionBlock.GenericSectionBlock<NotesBlock.Data>() {

    data class Data
        (
            val entityId : String? = null,
            var notes : String? = null,
            var visibilityInfo : String? = null,
            val onNotesChanged : ((String) -> Unit)? = null
    ) : BlockData

    override suspend fun doCreateSections(data: Data): List<NoteBlock> {
        return listOf(
            NoteBlock(
                "notes", data
            )
        )
    }
}
