/*
 * Retrofit callback for a profile update call. On success it saves the profile passed to its
 * constructor into userProfileStore and reports that profile through onDone. A 403 starts
 * ensureAppDevice in a coroutine on BackendHelper and reports null. Other HTTP errors and
 * transport failures are logged under label and also report null.
 */
package app.backend

import android.util.Log
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonJson
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateProfileCallback(
    private val onDone:((UserProfile?) -> Unit)?,
    private val label: String,
    private val profile: UserProfile
) : Callback<MatchPersonJson> {

    override fun onResponse(
        call:Call<MatchPersonJson>, response:Response<MatchPersonJson>
    ) {
        // The 403 branch does not log, and the device check runs asynchronously, so onDone is
        // called right after the launch rather than after the check finishes.
        if(response.code() == 403) {
            BackendHelper.launch { BackendHelper.ensureAppDevice() }
            onDone?.invoke(null)
            return
        }
        if (!response.isSuccessful) {
            Log.e("BackendHelper", "$label: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            onDone?.invoke(null)
            return
        }

        // Reported once in finally: the saved profile, or null on failure
        var synchronizedProfile: UserProfile? = null
        try {
            // Returning here still runs finally, so onDone receives null. The body is only checked
            // for presence and never read.
            response.body() ?: run {
                Log.e(
                    "BackendHelper", "$label: HTTP ${response.code()}\n${response.errorBody()?.string()}"
                )
                return
            }
            synchronizedProfile = profile

            BackendHelper.userProfileStore.saveProfile(synchronizedProfile)
            Log.d("BackendHelper", "user profile updated")
        } catch (e: Exception) {
            synchronizedProfile = null
            Log.e("BackendHelper", label, e)
        } finally {
            onDone?.invoke(synchronizedProfile)
        }
    }

    override fun onFailure(
        call:Call<MatchPersonJson>, t:Throwable
    ) {
        Log.e("BackendHelper", label, t)
        onDone?.invoke(null)
    }
}
