/*
 * Withdraws an organization connection through the backend and reports the outcome on the
 * EventBus. An initiated CANCEL event is posted first, then the delete call runs. On success the
 * local connection record is reset to UNRELATED with no orga before the success event is posted.
 * Failures are logged and their failure event is posted through BackendHelper.postOnMain, while
 * the success event is posted from the calling context.
 */
package app.backend

import android.util.Log
import app.event3.MatchConnectionRequestFailedEvent
import app.event3.MatchConnectionRequestInitiatedEvent
import app.event3.MatchConnectionRequestSuccessfulEvent
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.cancellation.CancellationException

private class DeleteOrgaConnectionAction(private val targetId: String) {
    /**
     * Returns true only when the delete response has a body. Every outcome after the initiated
     * event ends in a success or a failure event for CANCEL, unless the coroutine is cancelled.
     */
    suspend fun run(): Boolean {
        val message = "delete orga connection failed"
        return try {
            EventBus.getDefault().post(
                MatchConnectionRequestInitiatedEvent(MatchRepository.ConnectionAction.CANCEL, targetId),
            )
            val response = BackendHelper.apiService.deleteOrgaConnectionRequest(targetId)
            // Success depends only on whether a body is present, not on the status code, so a
            // response without a body takes the failure branch and returns false.
            if (response.body() != null) {
                // Runs before the success event is posted, so the local record already reads
                // UNRELATED when subscribers receive it.
                BackendHelper.updateOrganizationConnection(targetId, null, MatchConnectionStatus.UNRELATED)
                Log.d("BackendHelper", "orga connection deleted")
                EventBus.getDefault().post(
                    MatchConnectionRequestSuccessfulEvent(
                        MatchRepository.ConnectionAction.CANCEL, targetId, MatchConnectionStatus.UNRELATED,
                    ),
                )
                true
            } else {
                Log.e("BackendHelper", "$message: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                BackendHelper.postOnMain { postCancelEvent(targetId) }
                false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.e("BackendHelper", message, e)
            BackendHelper.postOnMain { postCancelEvent(targetId) }
            false
        }
    }

    private fun postCancelEvent(id: String) {
        EventBus.getDefault().post(
            MatchConnectionRequestFailedEvent(MatchRepository.ConnectionAction.CANCEL, id),
        )
    }
}
