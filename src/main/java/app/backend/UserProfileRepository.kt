/*
 * Stores the user profile as JSON in shared preferences, under a key suffixed with the capitalized
 * environment name. Every read deserializes the profile again and every write serializes the whole
 * profile, so no copy is cached. Clearing the profile also resets notification state. Category
 * lookup queries Realm for MATCH categories whose ids are in the profile's interests.
 */
package app.backend

import app.catalog.Category
import app.geofence.notification3.NotificationStateResetter
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class UserProfileRepository @Inject constructor(
    private val realmProvider: Provider<Realm>,
    private val objectMapper: ObjectMapper,
    private val clearInboundFilter: NotificationStateResetter
) {
    companion object {
        /**
         * KEY is a getter, so it is recomputed from the current environment on each access.
         */
        private val KEY: String
            get() = "userProfile" + AppUtils.getEnvironment().capitalize()
    }

    init {
        // fixing migration of keys
        AppUtils.getPreferences().getString("userProfile", null)?.let {
            AppUtils.getPreferences().edit().putString(KEY, it).apply()
            AppUtils.getPreferences().edit().remove("userProfile").apply()
        }
    }

    fun clearProfile(retainAnonymousFields: Boolean = false) {
        val userProfile = getProfile()

        // Retaining keeps only interests and answers. Every other field, including name, email and
        // id, falls back to the UserProfile defaults.
        if (retainAnonymousFields && userProfile != null) {
            saveProfile(
                UserProfile(
                    interests = userProfile.interests,
                    answers = userProfile.answers
                )
            )
        } else {
            AppUtils.getPreferences().edit().remove(KEY).apply()
        }

        // The notification reset runs in both branches.
        clearInboundFilter.resetNotificationState()
    }

    fun findCategories(userProfile: UserProfile):
            List<Category> {
        if (userProfile.interests.isEmpty()) {
            return emptyList()
        }

        // use closes the Realm after the query. copyFromRealm detaches the results, so they stay
        // readable after the close.
        return realmProvider.get().use { realm ->
            realm.where(Category::class.java)
                .`in`("categoryId", userProfile.interests.toTypedArray())
                .and()
                .equalTo(
                    "categoryTypeName",
                    "MATCH"
                )
                .findAll()
                .let { realm.copyFromRealm(it) }
        }
    }

    fun getProfile(): UserProfile? {
        // Returns null when nothing is stored. A malformed string makes readValue throw.
        return AppUtils.getPreferences().getString(KEY, null)
            ?.let { objectMapper.readValue(it, UserProfile::class.java) }
    }

    fun getProfileWithId(): UserProfile? {
        return getProfile()?.let {
            // A profile whose id is null or blank is treated as absent.
            if (it.id?.isNotBlank() == true) it else null
        }
    }

    fun isMatchActivated(): Boolean {
        return (BackendHelper.isLoggedIn() && getProfile()?.matchActivated == true)
    }

    fun isMatchReady(): Boolean {
        // Requires login, matchActivated set to true, and a non-blank first name, last name and
        // email.
        return (isMatchActivated() && getProfile()?.let { hasRequiredFields(it) } == true)
    }

    fun isProfileComplete(): Boolean {
        return getProfile()?.let { hasRequiredFields(it) } ?: false
    }

    fun hasRequiredFields(userProfile: UserProfile): Boolean {
        return userProfile.firstName.isNullOrBlank().not()
                && userProfile.lastName.isNullOrBlank().not()
                && userProfile.email.isNullOrBlank().not()
    }

    fun getRequiredProfile(): UserProfile {
        // Throws NullPointerException when there is no profile or its id is blank.
        return getProfileWithId() ?: throw NullPointerException("user profile or profile id is null")
    }

    fun saveProfile(userProfile: UserProfile) {
        AppUtils.getPreferences().edit()
            .putString(KEY, objectMapper.writeValueAsString(userProfile)).apply()
    }

}
