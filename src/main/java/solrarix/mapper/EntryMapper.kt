/*
 * Converts a stored conversion record into its domain DTO, copying the id, data and premium flag.
 */
package solrarix.mapper

import app.geofence.ConversionDomainDto
import conversion.LocalConversionRecord
import javax.inject.Inject

class EntryMapper @Inject constructor() {

    fun map(origin: LocalConversionRecord): ConversionDomainDto {
        // A missing notification or template gives empty-string ids instead of null.
        return ConversionDomainDto(
            id = origin.getRealmId(),
            data = origin.getData(),
            isPremium = origin.premium,
            notificationId = origin.localNotification?.realmId ?: "",
            templateId = origin.localNotification?.template?.realmId ?: ""
        )
    }
}
