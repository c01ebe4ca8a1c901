/*
 * Loads non-synthetic categories of type MATCH from the current activity's Realm, ordered by
 * orderKey, suspending until the asynchronous query reports its results.
 */
package app.legacy.usecase

import app.catalog.Category
import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import io.realm.RealmResults
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine
import app.runtime.ActivityTracker

class GetRootInterests @Inject constructor(private val contextProvider: ActivityTracker) {

    suspend operator fun invoke(): List<Category> {
        // No current activity, or no Realm on it, gives an empty list without running the query.
        val activity = contextProvider.currentActivity ?: return emptyList()
        val realm = activity.realm ?: return emptyList()
        val rootInterestsQuery = realm.where(Category::class.java)
            .equalTo("categoryTypeName", "MATCH")
            .equalTo("synthetic", false)
            .sort("orderKey")
        return suspendCancellableCoroutine<RealmResults<Category>?> { continuation ->
            val changeListener = ResumeChangeListener(continuation)

            // resumes once the asynchronous query has delivered its results
            val rootInterests = rootInterestsQuery.findAllAsync()
            rootInterests.addChangeListener(changeListener)

            // On cancellation, the results and their listener are handed to RealmCloseCallback; a
            // null resume value becomes an empty list below.
            continuation.invokeOnCancellation(RealmCloseCallback(rootInterests, changeListener))
        } ?: emptyList()
    }
}
