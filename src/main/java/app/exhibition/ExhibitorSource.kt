/*
 * Declares rental access in two styles. Reads are Flows of DataResult steered by a FetchPolicy,
 * while check-in and demo session requests are one-shot suspend calls yielding a Rental.
 */
package app.exhibition

import app.demo.session.DemoProductSessionCreateRequest
import app.rental.Rental
import app.result.DataResult
import app.result.FetchPolicy
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface ExhibitorSource {

    fun fetchExhibitors(
        ids: List<String>,
        fetchPolicy: FetchPolicy,
    ): Flow<DataResult<List<Rental>>>

    fun fetchExhibitor(
        id: String,
        fetchPolicy: FetchPolicy,
    ): Flow<DataResult<Rental>>

    /**
     * The note is optional, and the call returns the Rental as it stands after check-in.
     */
    suspend fun checkIn(
        id: String,
        checkInUserId: String,
        checkInTime: Date,
        note: String?,
    ): DataResult<Rental>

    suspend fun submitRequest(
        request: DemoProductSessionCreateRequest,
    ): DataResult<Rental>
}
