/*
 * Maps a ChannelInfoJson to a StreamInfo, turning channelId into id and taking the resolved URL
 * and thumbnail fields.
 */
package app.fetch

import app.result.StreamInfo
import de.elmenex.messeapp.core.legacy.match.data.ChannelInfoJson

fun ChannelInfoJson.toChannelInfo(): StreamInfo {
    return StreamInfo(
        id = channelId,
        name = name,
        isLive = isLive,
        isLocked = isLocked,
        url = resolvedUrl,
        redundantUrl = redundantUrl,
        thumbnailUrl = resolvedThumbnailUrl
    )
}
