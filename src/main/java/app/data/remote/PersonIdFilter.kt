/*
 * Declares a suspending call that takes person ids and returns a list of ids wrapped in
 * DataResult.
 */
package app.data.remote

import app.result.DataResult

interface PersonIdFilter {
    suspend fun filterAvailablePersonIds(personIds: List<String>): DataResult<List<String>>
}
