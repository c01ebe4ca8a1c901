/*
 * Declares suspending save, delete-by-id and list operations for conversion domain objects. Each
 * reports failure as an error descriptor in its returned result.
 */
package geofence.repository

import app.geofence.ConversionDomainDto
import app.geofence.ErrorDescriptor
import app.geofence.Result

interface ConversionRepository {

    suspend fun saveConversion(conversion: ConversionDomainDto): Result<ErrorDescriptor, Unit>

    suspend fun deleteConversion(id: String): Result<ErrorDescriptor, Unit>

    suspend fun getConversions(): Result<ErrorDescriptor, List<ConversionDomainDto>>
}
