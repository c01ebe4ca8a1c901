/*
 * Turns one DateTimeItemProvider.Data into a single DateTimeItem section. The data carries the
 * three dates shown and one callback per field, and the item forwards picked values to those
 * callbacks.
 */
package app.form.items

import java.util.Date
import sectionblocks.BlockData
import sectionblocks.SectionBlock

class DateTimeItemProvider : SectionBlock.GenericSectionBlock<DateTimeItemProvider.Data>() {

    override suspend fun doCreateSections(data: Data) : List<DateTimeItem> = listOf(
        DateTimeItem(data = data)
    )

    data class Data(
        val date: Date,
        val startTime: Date,
        val endTime: Date,
        val onDateChanged: (Date) -> Unit,
        val onStartTimeChanged: (Date) -> Unit,
        val onEndTimeChanged: (Date) -> Unit
    ) : BlockData

}
