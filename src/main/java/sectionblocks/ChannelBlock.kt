/*
 * Turns a channel id, optional URLs and an optional title into a block with one video player
 * section.
 */
package sectionblocks

import app.sections2.VideoPlayerSection

class ChannelBlock : SectionBlock.GenericSectionBlock<ChannelBlock.ChannelData>() {
    data class ChannelData(
        val channelId: String,
        val url: String?,
        val thumbnailUrl: String?,
        val sectionTitle: String?
    ) : BlockData

    override suspend fun doCreateSections(data: ChannelData): List<VideoPlayerSection> = listOf(
        VideoPlayerSection(data = data)
    )

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var title: String
        private set

    var description: String? = null
        private set
}
