/*
 * Picks the first equipment from a successful result's payload.
 */
package app.pelnenex.repository

import app.rental.Equipment
import app.result.DataResult

class FirstResultSelector : suspend (DataResult.Success<List<Equipment>>, List<Equipment>?) -> Any? {

    override suspend fun invoke(
        result: DataResult.Success<List<Equipment>>,
        payload: List<Equipment>?
    ): Equipment? {
        // A null payload throws NullPointerException, and an empty list throws
        // NoSuchElementException.
        return payload!!.first()
    }
}
