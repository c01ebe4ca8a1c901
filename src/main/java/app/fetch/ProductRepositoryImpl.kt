/*
 * Implements ProductRepository as a singleton. getProduct delegates to a builder-made repository
 * that is closed after a single lookup. The demo lookup opens a Realm from the provider and runs
 * an async query on realmId. It then suspends until ResumeChangeListener resumes it and flattens
 * the labels of the matches.
 */
package app.fetch

import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import app.product.data.RealmProduct
import app.result.ProductRepository
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.suspendCancellableCoroutine

@Singleton
class ProductRepositoryImpl @Inject constructor(
    private val realmProvider: Provider<Realm>
) : ProductRepository {
    override suspend fun getProduct(id: String): RealmProduct? {
        // `use` closes the built repository even when findById2 throws.
        return app.product.data.ProductRepository.builder().build().use { it.findById2(id) }
    }
    /**
     * The result is the labels of all matched products in one list, not deduplicated. Products
     * labelled [a] and [a, b] give [a, a, b].
     */
    override suspend fun getDemoProductIdsForProductIds(productIds: List<String>): List<String> {
        // The labels are collected inside `use`, before this Realm instance is closed.
        return realmProvider.get().use { realm ->
            realm
                .where(RealmProduct::class.java)
                .`in`("realmId", productIds.toTypedArray())
                .let { query ->
                    // Suspends until the change listener delivers the async query results.
                    suspendCancellableCoroutine<RealmResults<RealmProduct>> { continuation ->
                        val listener = ResumeChangeListener(continuation)
                        val results = query.findAllAsync()
                        results.addChangeListener(listener)
                        // On cancellation, the results and the listener are handed to
                        // RealmCloseCallback.
                        continuation.invokeOnCancellation(RealmCloseCallback(results, listener))
                    }
                }
                .flatMap { it.labels }
        }
    }
}
