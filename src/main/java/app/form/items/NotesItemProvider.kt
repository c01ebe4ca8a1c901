/*
 * Wraps one NotesItemProvider.Data in a single NotesItem. notes may be null, but onNotesChanged
 * always receives the field's full text as a String.
 */
package app.form.items

import sectionblocks.BlockData
import sectionblocks.SectionBlock

class NotesItemProvider : SectionBlock.GenericSectionBlock<NotesItemProvider.Data>() {

    override suspend fun doCreateSections(data: Data) : List<NotesItem> = listOf(
        NotesItem(data = data)
    )

    data class Data(
        val notes: String?,
        val onNotesChanged: (String) -> Unit
    ) : BlockData
}
