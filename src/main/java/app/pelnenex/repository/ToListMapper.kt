/*
 * Casts an untyped success value to a list of equipment and copies it with toList.
 */
package app.pelnenex.repository

import app.rental.Equipment
import app.result.DataResult

internal class ToListMapper : suspend (DataResult.Success<*>?, Any?) -> List<Equipment> {
    override suspend fun invoke(success: DataResult.Success<*>?, flowValue: Any?): List<Equipment> {
        // Element types are not checked, and a null value throws.
        return (flowValue as List<Equipment>).toList()
    }
}
