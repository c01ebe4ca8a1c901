package app.backend

import android.util.Log
import app.res.AppHolder
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccess
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileResponse
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.keystore.KeystoreHelper
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ticket2.TicketParser

/**
 * This class takes care of the backend communication. It is responsible for requests implemented in [ApiService]
 */
object BackendHelper {

    /**
     * Callback which handles the result of a profile connection request
     *
     * @param logMessage message which is logged if there is an error
     * @param onResult optional callback which is called once the response is processed
     */

    private class ConnectProfileCallback(
        private val onResult: ((profileConnectionData: ProfileConnectionData) -> Unit)?,
        private val logMessage: String
    ) : Callback<MatchConnectProfileResponse> {
        /**
         * Stores the wall-clock time in milliseconds under "lastTicketUpdate". It is only called
         * from the ticket parser's completion callback.
         */
        private fun saveLastTicketUpdate() {
            val currentTime = System.currentTimeMillis()
            AppUtils.getPreferences().edit().putLong("lastTicketUpdate", currentTime).apply()
        }

        override fun onFailure(call: Call<MatchConnectProfileResponse>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            onResult?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
        }

        override fun onResponse(
            call: Call<MatchConnectProfileResponse>,
            response: Response<MatchConnectProfileResponse>,
        ) {
            // Starts as INTERNAL_ERROR so every early return and the outer catch report that state
            // unless a branch below replaces it.
            var result = ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR)
            try {
                val body = response
                val errorBody = body.errorBody()

                val errorString = try {
                    val str = errorBody?.string()
                    if (str != null) JSONObject(str) else null
                } catch (e: JSONException) {
                    null
                }

                // A 400 is mapped only for these two error codes, and the privacy-document check
                // wins over the login-attempt check. Any other 400 falls through to the
                // non-success branch below and reports INTERNAL_ERROR.
                if (body.code() == 400 && errorBody?.let { parseApiErrorCode(it) } == ApiErrorCode.PRIVACY_POLICY_DOCS_OUTDATED) {
                    result =
                        ProfileConnectionData(ProfileConnectionState.DATA_PRIVACY_DOCS_OUTDATED)
                    onResult?.invoke(result)
                    return
                } else if (body.code() == 400 && errorString?.get("errorCode") == "maximumLoginAttempts") {
                    result = ProfileConnectionData(ProfileConnectionState.MAX_LOGIN_ATTEMPTS)
                    onResult?.invoke(result)
                    return
                } else if (body.code() == 401) {
                    val errorCode = errorString?.get("errorCode")
                    val noTicket = errorCode == "noTicket"
                    var ticketShopUrl: String? = null
                    try {
                        // ticketShopUrl stays null when additionalData or its ticketShopUrl entry
                        // is absent, because the JSONException is swallowed.
                        val additionalData = errorString?.get("additionalData") as JSONObject
                        ticketShopUrl = additionalData.get("ticketShopUrl") as String
                    } catch (e: JSONException) {
                    }

                    // noTicket takes precedence over the login mode. Whatever is chosen here is
                    // still replaced by LOGIN_BLOCKED when the error code says so.
                    result = if (noTicket) {
                        ProfileConnectionData(ProfileConnectionState.NO_TICKET, ticketShopUrl)
                    } else if (AppHolder.service.settings.loginMode
                        == AppSettings.LoginMode.EMAIL_WITH_VERIFICATION
                    ) {
                        ProfileConnectionData(ProfileConnectionState.WRONG_TOKEN)
                    } else {
                        ProfileConnectionData(ProfileConnectionState.WRONG_EMAIL_OR_PASSWORD)
                    }

                    // check for errors that lead to login blocking
                    if (errorString?.get("errorCode") == "loginBlocked") {
                        result = ProfileConnectionData(ProfileConnectionState.LOGIN_BLOCKED)
                    }

                    onResult?.invoke(result)
                    return
                } else if (body.code() == 403) {
                    result =
                        ProfileConnectionData(ProfileConnectionState.MATCH_REGISTRATION_NOT_ALLOWED)
                    onResult?.invoke(result)
                    return
                }


                if (!body.isSuccessful) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + body.code() + '\n' + errorBody?.string()
                    )
                    onResult?.invoke(result)
                    return
                }
                val connectResult = body.body()
                if (connectResult == null) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + body.code() + '\n' + errorBody?.string()
                    )
                    onResult?.invoke(result)
                    return
                }
                // save received JWT
                KeystoreHelper.put("jwt_app_device", connectResult.token)
                // The JWT is stored before login is applied and before the AppSync fetch, which
                // depends on it.
                applyJwtLoginStatic(connectResult.token)

                // merge received user profile data with pre-existing local data
                val userProfile = userProfileStore.get()
                if (userProfile == null) {
                    Log.e("BackendHelper", "no user profile found")
                }
                if (userProfile == null) {
                    onResult?.invoke(result)
                    return
                }
                // Server profile data is merged into the stored local profile, so a local profile
                // must already exist. Without one the JWT is already stored but the caller still
                // gets INTERNAL_ERROR.
                userProfileStore.put(connectResult.profile.toUserProfile(userProfile))

                // reset the favourites sync timestamp
                val preferences = AppUtils.getPreferences()
                // Zero clears the stored favourites sync timestamp so the next sync starts without
                // one.
                preferences.edit().putLong("lastFavSyncTimestamp", 0).apply()

                // reset the action style
                AppHolder.service.userSettings.actionStyle = 0

                trackLoginStateStatic(true)
                Log.d("BackendHelper", "match profile connected")
                // OK is set before the ticket parse and the coroutine. The caller therefore
                // receives OK even if the AppSync status fetch fails.
                result = ProfileConnectionData(ProfileConnectionState.OK)

                // parse tickets once and store the time of the update
                val ticketParser = TicketParser()
                ticketParser.runOnce(
                    { saveLastTicketUpdate() }
                )

                // sign into AppSync now that the JWT is stored, then report the result
                launch {
                    try {
                        accountStore.fetchStatus()
                    } catch (e: Exception) {
                        Log.e("BackendHelper", "AppSync sign in failed", e)
                    } finally {
                        // This is the only point where a successful connect reports to onResult,
                        // and it runs whether fetchStatus succeeds or throws.
                        onResult?.invoke(result)
                    }
                }
                // Returning here keeps onResult from being called a second time on this path. A
                // failure inside the coroutine is not caught by the surrounding try.
                return
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
                onResult?.invoke(result)
            }
        }
    }


    /**
     * Callback which handles the result of a profile registration request
     *
     * @param logMessage message which is logged if there is an error
     * @param onResult optional callback which is called once the response is processed
     */

    private class RegisterProfileCallback(
        private val phone: String,
        private val logMessage: String,
        private val onResult: ((profileConnectionData: ProfileConnectionData) -> Unit)?,
    ) : Callback<MatchRegisterProfileResponse> {
        override fun onFailure(call: Call<MatchRegisterProfileResponse>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            onResult?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
        }

        override fun onResponse(
            call: Call<MatchRegisterProfileResponse>,
            response: Response<MatchRegisterProfileResponse>,
        ) {
            // The finally block turns this into the callback result, so every return below still
            // reports exactly once.
            var result = ProfileConnectionState.INTERNAL_ERROR
            try {
                val body = response
                val errorBody = body.errorBody()
                // A 400 with any error code other than outdated privacy documents falls through to
                // body parsing. An error response has no body, so it ends as INTERNAL_ERROR.
                if (body.code() == 400) {
                    if (errorBody?.let { parseApiErrorCode(it) } == ApiErrorCode.PRIVACY_POLICY_DOCS_OUTDATED) {
                        result = ProfileConnectionState.DATA_PRIVACY_DOCS_OUTDATED
                        return
                    }
                } else if (body.code() == 401) {
                    val errorString = try {
                        val str = errorBody?.string()
                        if (str != null) JSONObject(str) else null
                    } catch (e: JSONException) {
                        null
                    }

                    if (errorString?.get("errorCode") == "loginBlocked") {
                        result = ProfileConnectionState.LOGIN_BLOCKED
                    }

                    // A 401 without loginBlocked is reported as INTERNAL_ERROR, because no other
                    // 401 state exists here.
                    return
                } else if (body.code() == 403) {
                    result = ProfileConnectionState.MATCH_REGISTRATION_NOT_ALLOWED
                    return
                }
                val registerResult = body.body()
                if (registerResult == null) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + body.code() + '\n' + errorBody?.string()
                    )
                }
                if (registerResult == null) {
                    return
                }

                // The registered profile id and phone are written onto a copy of the stored
                // profile. A missing stored profile yields null.
                val userProfile = userProfileStore.get()?.copy(
                    id = registerResult.profileId,
                    phone = phone
                )
                if (userProfile == null) {
                    Log.e("BackendHelper", "no user profile found")
                }
                if (userProfile == null) {
                    return
                }
                userProfileStore.put(userProfile)

                Log.d("BackendHelper", "match profile registered")
                result = ProfileConnectionState.OK
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
            } finally {
                onResult?.invoke(ProfileConnectionData(result))
            }
        }
    }

    /**
     * Callback which handles the result of a profile logo deletion request
     *
     * @param logMessage message which is logged if there is an error
     * @param onForbidden optional callback to define behavior if access is forbidden
     * @param onResult optional callback which is called once the response is processed
     */

    private class DeleteProfileLogoCallback(
        private val onForbidden: (() -> Unit)?,
        private val logMessage: String,
        private val onResult: ((success: Boolean) -> Unit)?,
    ) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            onResult?.invoke(false)
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            // A 403 with an onForbidden handler goes only to that handler, and onResult is never
            // called. Without a handler, a 403 is logged and reported as false.
            if (response.code() == 403 && onForbidden != null) {
                // access is forbidden, let the caller handle it
                onForbidden.invoke()
                return
            }
            var success = false
            try {
                if (!response.isSuccessful) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + response.code() + '\n' + response.errorBody()?.string()
                    )
                    // The finally block still runs, so onResult receives false.
                    return
                }
                Log.d("BackendHelper", "profile logo deleted")
                success = true
            } catch (e: Exception) {
              Log.e("BackendHelper", logMessage, e)
            } finally {
              onResult?.invoke(success)
            }
        }
    }

    /**
     * Registers the user for the given entity identified by the [entityId] and [entityType].
     * @return [RegisterAccessResult] object containing API call result
     */
    private suspend fun registerUserForEntityAccess(
        entityId: String,
        entityType: String
    ): RegisterAccessResult {
        val logMessage = "post user registration for $entityId failed"
        // This UNAUTHORIZED default is returned for non-200 responses, a missing result, and any
        // thrown failure.
        var result: RegisterAccessResult =
            RegisterAccessResult(ApiContentAccess(ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED), null)
        // send the entity to the backend to register the user's access to it
        try {
            val registerResponse = apiService.createOrManageAccess(entityId, entityType)
            val errorResponse = parseApiError(registerResponse.errorBody())
            val apiResponse = registerResponse.body()
            var registerResult = apiResponse?.result
            if (registerResponse.code() == 400) {
                if (errorResponse?.errorCode == "eventDateFull") {
                    Log.d(
                        "BackendHelper",
                        "event date has been fully booked before the registration"
                    )
                }
                // A 400 returns no access status. The backend error code, for example
                // "eventDateFull", is passed on as the message.
                return RegisterAccessResult(null, apiOrClientErrorMessage = errorResponse?.errorCode)
            } else if (registerResponse.code() != 200) {
                Log.e(
                    "BackendHelper",
                    logMessage + ": HTTP " + registerResponse.code() + '\n' + registerResponse.errorBody()?.string()
                )
                postOnMainStatic { }
                return result
            }

            // request is successful, get access status
            if (registerResult == null) {
                return result
            } else {
                Log.d("BackendHelper", "request succeeded")
            }
            registerResult = registerResponse.body()?.result
            result = RegisterAccessResult(registerResult, null)
        } catch (e: Throwable) {
            Log.e("BackendHelper", logMessage, e)
            postOnMainStatic { }
        }
        return result
    }

}
