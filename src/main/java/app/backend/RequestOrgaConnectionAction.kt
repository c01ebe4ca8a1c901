/*
 * Sends an organization connection request and reports the result on the EventBus, writing the
 * outcome into caller-owned Ref holders. A 2xx response sets the status (REQUESTED and a local
 * record update only for 200) and posts success. An error body reading as the part-of-organization
 * text leads to a dialog on the main thread; any other error body is parsed into an error code.
 * Error and exception paths report success when handled is already true; otherwise they post a
 * failure event, generic when no code is known.
 */
package app.backend

import android.util.Log
import app.event3.MatchConnectionRequestFailedEvent
import app.event3.MatchConnectionRequestInitiatedEvent
import app.event3.MatchConnectionRequestSuccessfulEvent
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody.Companion.toResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * errorCode, status and handled are shared with the caller, which can read them after run returns;
 * values set before the call, such as handled being true, change which event the error paths post.
 */
private class RequestOrgaConnectionAction(
    private val targetId: String,
    private val orgaId: String,
    private val errorCode: Ref.ObjectRef<BackendHelper.ApiErrorCode?>,
    private val status: Ref.ObjectRef<MatchConnectionStatus>,
    private val errorMessage: String,
    private val handled: Ref.BooleanRef,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run() {
        try {
            EventBus.getDefault().post(
                MatchConnectionRequestInitiatedEvent(MatchRepository.ConnectionAction.REQUEST, targetId),
            )
            val response = BackendHelper.apiService.createOrgaConnectionRequest(targetId, orgaId)
            if (!response.isSuccessful) {
                // The content type is read first because the body stream below is consumed and
                // closed by use, and the text is then rewrapped into a new body for
                // parseErrorCode.
                val contentType = response.errorBody()?.contentType()
                val str = response.errorBody()?.byteStream()?.bufferedReader()?.use { it.readText() }
                // the backend answers with this plain text when the user already belongs to the organization
                if (str == "you are a part of this organization") {
                    errorCode.element = BackendHelper.ApiErrorCode.PART_OF_ORGANIZATION
                } else {
                    // Only non-matching error text resets status to UNRELATED, so the
                    // part-of-organization case keeps whatever status the caller passed in.
                    status.element = MatchConnectionStatus.UNRELATED
                    errorCode.element = str?.toResponseBody(contentType)?.let { with(BackendHelper) { it.parseErrorCode() } }
                    Log.e(
                        "BackendHelper",
                        "$errorMessage: HTTP ${response.code()}\n$str",
                    )
                }
                // handled is only set true in the success branch of this call, so here it reflects
                // the caller's value; when true, an error is reported as success with the current
                // status.
                if (handled.element) {
                    EventBus.getDefault().post(
                        MatchConnectionRequestSuccessfulEvent(
                            MatchRepository.ConnectionAction.REQUEST, targetId, status.element,
                        ),
                    )
                } else {
                    // A null code posts a generic failure through postOnMain, PART_OF_ORGANIZATION
                    // shows the dialog on Dispatchers.Main, and any other code is carried in the
                    // failure event.
                    when (errorCode.element) {
                        null -> BackendHelper.postOnMain { postRequestEvent(targetId) }
                        BackendHelper.ApiErrorCode.PART_OF_ORGANIZATION -> withContext(
                            Dispatchers.Main,
                        ) { RequestOrgaConnectionFinishAction(targetId).run() }
                        else -> EventBus.getDefault().post(
                            MatchConnectionRequestFailedEvent(
                                MatchRepository.ConnectionAction.REQUEST, targetId, errorCode.element,
                            ),
                        )
                    }
                }
            } else {
                // Any 2xx other than 200, for example 201, is treated as UNRELATED and leaves the
                // local organization record unchanged.
                if (response.code() == 200) {
                    status.element = MatchConnectionStatus.REQUESTED
                    BackendHelper.updateOrganizationConnection(targetId, orgaId, status.element)
                } else {
                    status.element = MatchConnectionStatus.UNRELATED
                }
                Log.d("BackendHelper", "orga connection requested")
                // Set before the success event is posted, so if anything later in this try throws,
                // the catch below reports success instead of failure.
                handled.element = true
                EventBus.getDefault().post(
                    MatchConnectionRequestSuccessfulEvent(
                        MatchRepository.ConnectionAction.REQUEST, targetId, status.element,
                    ),
                )
            }
        } catch (e: Throwable) {
            // Same dispatch as the error branch; an exception thrown before any response arrives
            // leaves errorCode at the caller's value, so with null it posts the generic failure.
            Log.e("BackendHelper", errorMessage, e)
            if (handled.element) {
                EventBus.getDefault().post(
                    MatchConnectionRequestSuccessfulEvent(
                        MatchRepository.ConnectionAction.REQUEST, targetId, status.element,
                    ),
                )
            } else {
                when (errorCode.element) {
                    null -> BackendHelper.postOnMain { postRequestEvent(targetId) }
                    BackendHelper.ApiErrorCode.PART_OF_ORGANIZATION -> withContext(
                        Dispatchers.Main,
                    ) { RequestOrgaConnectionFinishAction(targetId).run() }
                    else -> EventBus.getDefault().post(
                        MatchConnectionRequestFailedEvent(
                            MatchRepository.ConnectionAction.REQUEST, targetId, errorCode.element,
                        ),
                    )
                }
            }
        }
    }

    private fun postRequestEvent(id: String) {
        EventBus.getDefault().post(
            MatchConnectionRequestFailedEvent(MatchRepository.ConnectionAction.REQUEST, id),
        )
    }
}
