package sectionblocks

import sectionblocks.ChannelScheduleBlock.ChannelScheduleBlockData
import app.sections2.CountdownSection
import java.util.Date

/**
 * Block for a channel schedule.
 * Displays the channel schedule in a countdown section.
 */
class ChannelScheduleBlock : SectionBlock.GenericSectionBlock<ChannelScheduleBlockData>() {

    /**
     * Data class for channel schedule content.
     */
    data class ChannelScheduleBlockData(
        val sectionTitle: String?,
        val channelId: String?,
        val channelName: String?,
        val startDateTime: Date,
        val endDateTime: Date
    ) : BlockData

    override suspend fun doCreateSections(data: ChannelScheduleBlockData): List<CountdownSection> {
        // There is always a single countdown section. Title, channel id and name may be null, but
        // both dates are required.
        return listOf(CountdownSection(sectionData = data))
    }
}
