package app.result

interface MeetingService {

  /**
   * Looks up the channel with [channelId] among all channels of the repository.
   */
  suspend fun getChannelInfoIfVisible(channelId: String): DataResult<StreamInfo>

  suspend fun getChannelInfo(channelId: String): DataResult<StreamInfo>
}
