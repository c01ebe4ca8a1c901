/*
 * Filters person ids down to those that exist as ContentEntityRealm rows. It then maps each found
 * row to the realmId of its first session link, dropping rows that have none. The query runs
 * asynchronously and the coroutine resumes through ResumeChangeListener; the list is wrapped with
 * fromCache.
 */
package lead

import app.content3.ContentEntityRealm
import app.data.remote.PersonIdFilter
import app.result.DataResult
import app.result.ErrorException
import app.result.fromCache
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject
import javax.inject.Provider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener

class PersonRepositoryImpl @Inject constructor(
    private val realmProvider: Provider<Realm>,
) : PersonIdFilter {

    /**
     * CancellationException is rethrown so that cancellation propagates, an ErrorException yields
     * the error it carries, and any other Exception becomes ExceptionError.
     */
    override suspend fun filterAvailablePersonIds(personIds: List<String>): DataResult<List<String>> = try {
        realmProvider.get().use { realm ->
            val query = realm.where(ContentEntityRealm::class.java)
                .`in`("realmId", personIds.toTypedArray())
            // Suspends until the async query delivers its results; the listener is released on cancellation
            suspendCancellableCoroutine<RealmResults<ContentEntityRealm>> { continuation ->
                val listener = ResumeChangeListener(continuation)
                // The listener is attached right after starting the async query so that its first
                // result delivery resumes the continuation.
                val results = query.findAllAsync()
                results.addChangeListener(listener)
                continuation.invokeOnCancellation(RealmCloseCallback(results, listener))
            }
                .mapNotNull { it.sessionLinksInternal?.firstOrNull()?.realmId }
                .fromCache()
        }
    } catch (ec: CancellationException) {
        throw ec
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        DataResult.Error.ExceptionError(e)
    }
}
