package app.backend

import android.util.Log

import app.event3.MatchConnectionRequestFailedEvent
import app.event3.MatchConnectionRequestSuccessfulEvent

import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccess
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.match.data.MatchLogoutResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonResponse
import de.elmenex.messeapp.core.legacy.match.data.UserProfile

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends MainScope, so a bare launch here, as in LogoutCallback, runs on the main dispatcher
 * unless a dispatcher is given.
 */
object BackendHelper : CoroutineScope by MainScope() {
    private var isFlushInProgress = false
    private var pendingCallbacks: MutableList<((OperationStatus) -> Unit)?> = ArrayList()

    private lateinit var apiService: ApiService

    private var pendingPersonIds = HashSet<String>()


    /**
     * Adapts a Boolean callback so it resumes a suspended coroutine.
     */
    internal class BooleanContinuation(private val continuation: CancellableContinuation<Boolean>) :
        (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            continuation.resume(result)
        }

    }

    private class PersonConnectionCallback(
        private val personId: String,
        private val action: ApiService.ConnectionAction,
        private val forbiddenCallback: (() -> Unit)?,
    ) : Callback<MatchPersonResponse> {
        private var errorCode: ApiErrorCode? = null

        override fun onFailure(
            call: Call<MatchPersonResponse>,
            throwable: Throwable,
        ) {
            Log.e("BackendHelper", "request person connection failed", throwable)

            pendingPersonIds.remove(personId)

            // MATCH_DEACTIVATED posts on the current thread. Every other case, including a null
            // errorCode, posts through postOnMain.
            when (errorCode) {
                ApiErrorCode.MATCH_DEACTIVATED -> {
                    EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, personId))
                }

                else -> {
                    postOnMain {
                        EventBus.getDefault()
                            .post(MatchConnectionRequestFailedEvent(action, personId))
                    }
                }
            }
        }

        override fun onResponse(
            call: Call<MatchPersonResponse>,
            response: Response<MatchPersonResponse>
        ) {
            // A 403 goes only to forbiddenCallback when one is set. No event is posted and
            // personId stays in pendingPersonIds.
            if (response.code() == 403 && forbiddenCallback != null) {
                forbiddenCallback.invoke()
                return
            }

            if (!response.isSuccessful) {
                val errorBody = response.errorBody()
                // Set before calling onFailure so that it can choose how to post the failure
                // event. It stays null for transport failures.
                errorCode = if (errorBody != null) parseErrorBody(errorBody) else null

                Log.e("BackendHelper", "HTTP ${response.code()}\n${errorBody?.string()}")
                onFailure(call, IllegalStateException(response.code().toString()))
                return
            }

            val result = response.body()

            if (result == null) {
                onFailure(call, IllegalStateException("Response was empty"))
                return
            }

            val profile = result.profile

            if (profile == null) {
                onFailure(call, IllegalStateException("Response was incomplete"))
                return
            }

            val lists = result.extraItems ?: emptyList()

            // Persisting runs on IO, so the success event and a "No profiles persisted" failure
            // are both posted from that thread.
            launch(Dispatchers.IO) {
                async {
                    val item = persistProfiles(lists, listOf(profile)).firstOrNull()

                    if (item == null) {
                        onFailure(call, IllegalStateException("No profiles persisted"))
                        return@async
                    }

                    Log.d(
                        "BackendHelper",
                        "Profile persisted: " + item.firstName + " " + item.lastName + " / " + item.id
                    )

                    // personId leaves the pending set only once a profile has been persisted.
                    pendingPersonIds.remove(personId)
                    // A null connectionStatus is reported as UNRELATED.
                    EventBus.getDefault().post(
                        MatchConnectionRequestSuccessfulEvent(
                            action,
                            personId,
                            item.connectionStatus ?: MatchConnectionStatus.UNRELATED
                        )
                    )
                }.await()
            }
        }
    }

    private var appDeviceMutex = Mutex()
    private var flushMutex = Mutex()

    private class LogoutCallback(private val logMessage: String, private val callback: ((Boolean) -> Unit)?) :
        Callback<MatchLogoutResponse?> {
        override fun onFailure(call: Call<MatchLogoutResponse?>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            postOnMain {
                callback?.invoke(false)
            }
        }

        override fun onResponse(
            call: Call<MatchLogoutResponse?>, response: Response<MatchLogoutResponse?>
        ) {
            // A 403 does not call the callback here. It is passed to checkRegistration, which runs
            // on the main scope.
            if (response.code() == 403) {
                launch {
                    checkRegistration(callback)
                }
                return
            }
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()
                Log.e(
                    "BackendHelper", logMessage + ": HTTP " + response.code() + '\n' + errorBody?.string()
                )
                // Unlike onFailure, this calls the callback directly rather than through
                // postOnMain.
                callback?.invoke(false)
                return
            }
            // Stays false unless a body arrives. The finally block calls the callback exactly
            // once, even if reading the body throws.
            var success = false
            try {
                val result = response.body()
                if (result == null) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + response.code() + '\n' + response.errorBody()?.string()
                    )
                }
                if (result != null) {
                    // onLoggedOut is launched and not awaited, so the callback can fire before it
                    // finishes.
                    launch {
                        onLoggedOut(result)
                    }
                    success = true
                }
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
            } finally {
                callback?.invoke(success)
            }
        }
    }

    /**
     * Reports true exactly when a non-null profile was delivered.
     */
    internal class UserProfileContinuation(private val continuation: CancellableContinuation<Boolean>) :
        (UserProfile?) -> Unit {
        override fun invoke(profile: UserProfile?) {
            continuation.resume(profile != null)
        }

    }

    private fun manageAppDevice(callback: ((OperationStatus) -> Unit)?) =
        launch(Dispatchers.IO) {

            // synchronize access for multithreading
            flushMutex.withLock {
                // device is currently managed, queue callback for later use
                if (isFlushInProgress) {
                    // While a flush runs, the callback is queued instead of starting a second run.
                    // Null callbacks are queued too.
                    pendingCallbacks.add(callback)
                    return@launch
                }
            }

            // synchronize access for multithreading
            appDeviceMutex.withLock {

                // block queues on our callback
                isFlushInProgress = true

                // start procedure
                val operationStatus = performManageAppDevice()

                // single feedback
                callback?.invoke(operationStatus)

                // Called after the callback, while appDeviceMutex is still held.
                finishManageAppDevice()
            }
        }

    /**
     * Returns UNAUTHORIZED when logged out, on any status other than 200, on a missing body or
     * result, and on any exception.
     */
    suspend fun checkEntityAccessForUser(entityId: String, userId: String): ApiContentAccess =
        withContext(Dispatchers.IO) {
            // access is denied unless the backend grants it
            val noAccess = ApiContentAccess(ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED)
            if (!isLoggedIn()) {
                return@withContext noAccess
            }
            try {
                val response = apiService.getContentAccess(entityId, userId)
                if (response.code() == 200) {
                    response.body()?.result?.let { return@withContext it }
                }
                noAccess
            } catch (e: Exception) {
                Log.e("BackendHelper", "get user event date registration failed", e)
                noAccess
            }
        }

}
