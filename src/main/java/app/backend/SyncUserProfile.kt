/*
 * Refreshes the stored user's own profile by requesting it from the backend under the user's own
 * id. The returned person is combined with the current profile through toUserProfile and saved. It
 * returns false if no profile or id is stored, or if the response is unusable.
 */
package app.backend

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.syncUserProfile() :Boolean {
    val profile = BackendHelper.userProfileStore.getProfile() ?: run {
        Log.e("BackendHelper", "no user profile found")
        return false
    }

    val id = profile.id ?:  run {
        Log.e("BackendHelper", "no user id found")
        return false
    }

    val response = BackendHelper.apiService.getProfile(profile,id)
    // A failed or incomplete response also triggers ensureAppDevice before returning false.
    val json = response.body() ?: run {
        Log.e("BackendHelper", "HTTP ${response.code()}\n${response.errorBody()?.string()}")
        BackendHelper.ensureAppDevice()
        return false
    }
    val person = json.profile ?: run {
        Log.e("BackendHelper", "Response was incomplete")
        BackendHelper.ensureAppDevice()
        return false
    }

    BackendHelper.userProfileStore.saveProfile(person.toUserProfile(profile))
    Log.d("BackendHelper", "Profile updated: ${profile.firstName} ${profile.lastName} / ${profile.id}")
    return true
}
