/*
 * Turns a notification template's geofence destination into two stored conversion records for one
 * notification, a normal one and a premium one. addPossibleConversions checks the template's
 * selector and destination, then addConversionPair builds both records and saves them through the
 * repository. It reports success only when both saves succeed.
 */
package conversion2

import app.geofence.ConversionDomainDto
import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplate
import app.geofence.Result
import app.geofence.failure
import app.geofence.isSuccess
import app.geofence.success
import geofence.repository.ConversionRepository
import javax.inject.Inject

class CoreAddPossibleConversion @Inject constructor(
    private val conversionRepository: ConversionRepository,
) : ConversionUseCase {

    private suspend fun addConversionPair(
        templateId: String,
        destination: String,
        notificationId: String
    ): Result<ErrorDescriptor, Unit> {
        val normalConversion = ConversionDomainDto(
            id = templateId,
            templateId = templateId,
            notificationId = notificationId,
            data = destination,
            isPremium = false
        )
        // The premium record's id gets a "-premium" suffix so it differs from the normal record,
        // whose id equals the template id; template "t1" yields ids "t1" and "t1-premium".
        val premiumConversion = ConversionDomainDto(
            id = "$templateId-premium",
            templateId = templateId,
            notificationId = notificationId,
            data = destination,
            isPremium = true,
        )

        val result1 = conversionRepository.saveConversion(normalConversion)
        // Both saves always run, even when the first fails, and neither save is undone on failure.
        val result2 = conversionRepository.saveConversion(premiumConversion)

        return if (result1.isSuccess() && result2.isSuccess()) {
            success(Unit)
        } else {
            failure(ErrorDescriptor.UnknownError)
        }
    }

    override suspend fun addPossibleConversions(
        config: NotificationTemplate,
        notificationId: String
    ): Result<ErrorDescriptor, Unit> {
        val selector = config.selector ?: return failure(ErrorDescriptor.UnknownError)
        val destinationId = selector.geofenceDestination
        // A missing selector or a null or blank destination fails with UnknownError before
        // anything is saved.
        return if (destinationId.isNullOrBlank()) {
            failure(ErrorDescriptor.UnknownError)
        } else addConversionPair(config.id, destinationId, notificationId)
    }
}
