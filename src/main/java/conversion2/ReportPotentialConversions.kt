/*
 * Reports stored conversions whose destination matches the given geofence ids to the geofence API,
 * and deletes each one once it is reported. reportPotentialConversions loads all conversions and
 * takes the first one that matches each geofence id. It skips premium conversions whose
 * notification is not marked read and reports the rest through reportConversion. Geofence ids
 * whose reports failed are retried recursively after a delay. conversionCount is shared across
 * calls on the instance and stops further attempts once it reaches 4.
 */
package conversion2

import app.geofence.ConversionDomainDto
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.getOrDefault
import app.geofence.isSuccess
import app.geofence.transform
import app.notification3.NotificationReadState
import app.res.TopicManager
import app.geofence.notification2.NotificationTemplateRepository
import geofence.GeoFenceApiService
import geofence.repository.ConversionRepository
import kotlinx.coroutines.delay
import javax.inject.Inject

class ReportPotentialConversions @Inject constructor(
    private val geoFenceApiService: GeoFenceApiService,
    private val conversionRepository: ConversionRepository,
    private val localNotificationRepository: NotificationTemplateRepository,
    private val topicManager: TopicManager
) {
    /**
     * Counts retry rounds and is never reset, so once it reaches 4, later calls on this instance
     * report nothing.
     */
    private var conversionCount = 0

    /**
     * Fetches the corresponding notification to the conversion and checks
     * if it is read
     */
    private suspend fun hasReadNotification(
        conversion: ConversionDomainDto,
    ): Boolean {
        // A failed lookup or a null template counts as unread.
        return when (val cachedNotification =
            localNotificationRepository.fetchTemplate(conversion.notificationId)) {
            is Result.Success -> {
                if (cachedNotification.value?.readStatus != NotificationReadState.READ) {
                    false
                } else {
                    true
                }
            }
            is Result.Failure -> false
        }
    }

    private suspend fun reportConversion(
        currentTopicId: String,
        conversion: ConversionDomainDto,
        geofenceId: String,
    ): Result<String, Unit> {
        val notificationReportResult =
            geoFenceApiService.reportNotificationTemplateConversion(
                eventId = currentTopicId,
                converted = conversion.isPremium,
                templateId = conversion.templateId,
            )

        // On failure the geofence id is carried as the failure value so the caller can retry it;
        // the conversion is deleted only after a successful report.
        return when (notificationReportResult) {
            is Result.Failure -> {
                failure(geofenceId)
            }
            is Result.Success -> {
                conversionRepository.deleteConversion(conversion.id)
                notificationReportResult
            }
        }
    }

    suspend fun reportPotentialConversions(
        geofenceIds: List<String>
    ): Result<ErrorDescriptor, Unit> {
        val conversions = conversionRepository.getConversions()
        return conversions.transform { conversionList ->
            if (conversionCount == 4) return@transform

            val currentTopicId = topicManager.getOrSelectTopic().id
            val results: List<Result<String, Unit>> = geofenceIds.map { geofenceId ->
                val matchingConversion = conversionList.find { it.data == geofenceId }
                matchingConversion?.let {
                    if (matchingConversion.isPremium) {
                        if (!hasReadNotification(matchingConversion)) return@map null
                    }
                    reportConversion(currentTopicId!!, it, geofenceId)
                }
            }.filterNotNull()

            if (results.all { it.isSuccess() }) return@transform

            // Successes yield the default empty string, which the blank filter drops, leaving only
            // failed geofence ids.
            val failedGeofences = results.map { it.getOrDefault("") }.filter {
                it.isNotBlank()
            }
            // Retry the failed geofences with a growing delay
            conversionCount++
            delay(500L * conversionCount)
            // Delays grow by 500 ms per round, giving 500, 1000, 1500 and 2000 ms before the count
            // check ends retries.
            reportPotentialConversions(failedGeofences)
        }
    }
}
