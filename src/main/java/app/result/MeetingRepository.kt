/*
 * Declares suspending lookups for all channels or for one channel by id.
 */
package app.result

/**
 * Meeting data source interface.
 **/
interface MeetingRepository {

  suspend fun getChannels(): DataResult<List<StreamInfo>>

  suspend fun getChannelInfo(channelId: String): DataResult<StreamInfo>
}
