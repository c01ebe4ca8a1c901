/*
 * Implements MeetingService by delegating to MeetingRepository; one lookup searches the full
 * channel list and the other asks the repository directly.
 */
package app.result

import javax.inject.Inject

class MeetingServiceImpl @Inject constructor(
  private val meetingRepository: MeetingRepository,
) : MeetingService {

  /**
   * Picks the channel with [channelId] from all channels of the repository.
   */
  override suspend fun getChannelInfoIfVisible(channelId: String): DataResult<StreamInfo> =
    meetingRepository.getChannels().mapWithDefaults(
    ) { _, channels ->
      channels?.firstOrNull { c -> c.id == channelId } ?: throw NoSuchElementException("channel $channelId is not visible")
    }

  /**
   * Returns the repository result unchanged, with no visibility check.
   */
  override suspend fun getChannelInfo(channelId: String): DataResult<StreamInfo> =
    meetingRepository.getChannelInfo(channelId)
}
