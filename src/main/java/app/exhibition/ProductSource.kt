/*
 * Declares equipment reads, each a Flow of DataResult governed by a FetchPolicy: a list by ids,
 * one item by id, and demo product ids.
 */
package app.exhibition

import app.rental.Equipment
import app.result.DataResult
import app.result.FetchPolicy
import kotlinx.coroutines.flow.Flow

interface ProductSource {

    fun fetchProducts(
        ids: List<String>,
        fetchPolicy: FetchPolicy,
    ): Flow<DataResult<List<Equipment>>>

    fun fetchProduct(
        id: String,
        fetchPolicy: FetchPolicy,
    ): Flow<DataResult<Equipment>>

    /**
     * Takes ids and yields ids only, with no Equipment objects.
     */
    fun fetchDemoProductIds(
        demoProductIds: List<String>,
        fetchPolicy: FetchPolicy,
    ): Flow<DataResult<List<String>>>
}
