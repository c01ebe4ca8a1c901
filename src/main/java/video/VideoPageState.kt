/*
 * Immutable state for the video page; a null accessStatus means access is not yet known.
 */
package video

import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory
import java.util.Queue
import video.VideoPageViewModel.AccessState

data class VideoPageState(
    val isLoading: Boolean = false,
    val accessStatus: AccessState? = null,
    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue(),
) : MessageHost
