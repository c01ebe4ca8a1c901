/*
 * Exposes the geofence notification endpoints as suspend calls. Each call is wrapped in
 * safeApiCall, which returns a Result of either an ErrorDescriptor or the response. Callers
 * therefore branch on the Result rather than catching exceptions for these calls.
 */
package geofence

import androidx.compose.runtime.internal.StabilityInferred
import app.geofence.ErrorDescriptor
import app.geofence.Result
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.GeoFenceNotificationResponse
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.ReportNotificationTemplateUsageRequest
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeofenceApi
import solrarix.mapper.safeApiCall
import java.util.Locale
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class GeoFenceApiService @Inject constructor(
    private val geofenceApi: GeofenceApi,
    private val locale: Locale,
) {
    suspend fun getNotificationTemplates(
        filter: String?,
        eventId: String,
        page: Int,
    ): Result<ErrorDescriptor, GeoFenceNotificationResponse> = safeApiCall {
        // Sends only the language part of the injected locale, for example "de" for
        // Locale.GERMANY. The page size is fixed at 100 per request, and the filter may be null.
        geofenceApi.getNotificationTemplates(eventId, locale.language, filter, page, 100)
    }

    suspend fun reportNotificationTemplateConversion(
        eventId: String,
        templateId: String,
        converted: Boolean,
    ): Result<ErrorDescriptor, Unit> = safeApiCall {
        geofenceApi.reportNotificationTemplateConversion(eventId, templateId, converted)
    }

    suspend fun createNotificationInstance(
        eventId: String,
        templateId: String,
        request: ReportNotificationTemplateUsageRequest,
    ): Result<ErrorDescriptor, Unit> = safeApiCall {
        geofenceApi.createNotificationInstance(eventId, templateId, request)
    }
}
