/*
 * Declares rental-session operations: batch lookup by session ids, lookup by demo product ids with
 * optional prefetching of linked entities, and a suspending check-out by session id.
 */
package demo.service

import app.rental.Rental
import app.result.DataResult
import app.result.FetchPolicy
import kotlinx.coroutines.flow.Flow

interface DemoProductSessionService {
    fun getByIds(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Rental>>>
    /**
     * Takes only a session id and an optional note, unlike the product-level check-out.
     */
    suspend fun checkOut(sessionId: String, note: String?): DataResult<Rental>
    fun getForProductIds(
        demoProductIds: List<String>,
        fetchPolicy: FetchPolicy,
        prefetchLinkedEntities: Boolean
    ): Flow<DataResult<List<Rental>>>
}
