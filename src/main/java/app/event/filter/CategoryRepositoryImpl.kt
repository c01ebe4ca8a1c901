/*
 * Loads the Category records of one CategoryType from Realm, ordered by orderKey, and returns them
 * as a cached DataResult. The query runs asynchronously while the coroutine is suspended on it.
 * Failures are returned as error results, and cancellation is rethrown.
 */
package app.event.filter

import app.catalog.Category
import app.catalog.CategoryType
import app.catalog2.TypeSource
import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import app.extensions.copyListFromRealm
import app.result.DataResult
import app.result.ErrorException
import app.result.fromCache
import io.realm.Realm
import io.realm.RealmResults
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.suspendCancellableCoroutine

internal class CategoryRepositoryImpl
@Inject
constructor(
    private val realmProvider: Provider<Realm>,
) : TypeSource {

    override suspend fun fetchTypes(type: CategoryType): DataResult<List<Category>> = try {
        // use closes the Realm from the provider when the block ends or throws, so the results are
        // passed through copyListFromRealm inside the block, while that instance is still open.
        realmProvider.get().use { realm ->
            val categoryQuery = realm.where(Category::class.java)
                .equalTo("categoryTypeName", type.name)
                .sort("orderKey")

            // Suspends until the change listener delivers the query results.
            val categoriesFlow: RealmResults<Category> = suspendCancellableCoroutine { continuation ->
                val changeListener = ResumeChangeListener(continuation)
                val categoryResults = categoryQuery.findAllAsync()

                categoryResults.addChangeListener(changeListener)
                // If the caller is cancelled before the listener fires, the pending results and
                // their listener are handed to RealmCloseCallback.
                continuation.invokeOnCancellation(RealmCloseCallback(categoryResults, changeListener))
            }

            categoriesFlow.copyListFromRealm().fromCache()
        }
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so without this rethrow the last catch
        // would turn coroutine cancellation into an ExceptionError.
        throw e
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        DataResult.Error.ExceptionError(e)
    }
}
