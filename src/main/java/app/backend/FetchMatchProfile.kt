/*
 * Loads another person's profile from the backend, using the stored user profile as the requester.
 * It persists that profile along with any extra items in the response. It returns true only when a
 * persisted profile comes back. Each failure step is logged and returns false.
 */
package app.backend

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchMatchProfile(personId: String) :Boolean {
    val profile = BackendHelper.userProfileStore.getProfile() ?: run {
        Log.e("BackendHelper", "no user profile found")
        return false
    }

    val response = BackendHelper.apiService.getProfile(profile, personId)
    val json = response.body() ?: run {
        Log.e("BackendHelper", "HTTP ${response.code()}\n${response.errorBody()?.string()}")
        return false
    }
    val person = json.profile ?: run {
        Log.e("BackendHelper", "Response was incomplete")
        return false
    }

    // Null extra items are passed as an empty list. Only the first returned entry is checked and
    // logged.
    val persistedProfile = BackendHelper.persistProfiles(
        extraProfileJsons = json.extraItems ?: emptyList(),
        profileJsons = listOf(person)
    ).firstOrNull() ?: run {
        Log.e("BackendHelper", "No profiles persisted")
        return false
    }

    Log.d(
        "BackendHelper",
        "Profile updated: ${persistedProfile.firstName} ${persistedProfile.lastName} / ${persistedProfile.id}"
    )
    return true
}
