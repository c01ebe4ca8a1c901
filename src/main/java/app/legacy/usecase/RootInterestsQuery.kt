/*
 * Synchronously fetches every UserQuestion from the current activity's Realm, sorted by
 * orderNumber, or returns an empty list when there is no activity or Realm.
 */
package app.legacy.usecase

import javax.inject.Inject
import app.runtime.ActivityTracker
import app.userdata2.UserQuestion

internal class RootInterestsQuery @Inject constructor(private val contextProvider: ActivityTracker) {

    fun getInterestsSortedByOrder(): List<UserQuestion> {
       return contextProvider.currentActivity?.realm
               ?.where(UserQuestion::class.java)
               ?.sort("orderNumber")
               ?.findAll()
               ?: emptyList()
    }
}
