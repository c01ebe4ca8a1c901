package solrarix.mapper

import app.geofence.ConversionDomainDto
import conversion.LocalConversionRecord
import javax.inject.Inject

class EntryMapper @Inject constructor() {

    fun map(origin: LocalConversionRecord): ConversionDomainDto {
        // A missing notification or template becomes an empty string, not null.
        return ConversionDomainDto(
            originId = origin.realmId,
            data = origin.data,
            premium = origin.premium,
            notificationId = origin.notification?.requireRealmId() ?: "",
            trackedTemplate = origin.notification?.template?.requireRealmId() ?: ""
        )
    }
}
