/*
 * Copies an already typed list of equipment into a new list with toList.
 */
package app.pelnenex.repository

import app.rental.Equipment
import app.result.DataResult

internal class ToListMapperAlt : suspend (DataResult.Success<List<Equipment>>?, List<Equipment>?) -> List<Equipment> {
    override suspend fun invoke(success: DataResult.Success<List<Equipment>>?, flowValue: List<Equipment>?): List<Equipment> {
        // A null value throws NullPointerException at the !! operator.
        return flowValue!!.toList()
    }
}
