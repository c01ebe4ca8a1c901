/*
 * Declares the demo-equipment operations: lookups by demo id, by one id or by linked product ids,
 * each returned as a flow of results that honours the given fetch policy, plus one suspending
 * check-out that yields a rental.
 */
package demo.service

import app.rental.Equipment
import app.rental.Rental
import app.result.DataResult
import app.result.FetchPolicy
import kotlinx.coroutines.flow.Flow

interface DemoProductService {
    fun getByIds(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Equipment>>>
    fun getById(id: String, fetchPolicy: FetchPolicy): Flow<DataResult<Equipment>>
    fun getForProductIds(productIds: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Equipment>>>

    /**
     * Suspends and returns one result rather than a flow; both plannedDuration and note may be
     * null.
     */
    suspend fun checkOut(
        demoProductId: String,
        borrowerUserId: String,
        plannedDuration: Long?,
        note: String?,
    ): DataResult<Rental>
}
