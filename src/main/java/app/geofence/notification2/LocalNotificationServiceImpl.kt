/*
 * Serves notification templates by combining a remote API with a local config store.
 * Single-template and topic-list reads come only from the local store, and the cached items are
 * mapped to domain objects. Updating fetches one page from the API, saves the live templates
 * locally, removes the deleted ones, and then builds pagination data for that page. Usage tracking
 * converts the usage data into a report request and posts it to the API.
 */
package app.geofence.notification2

import app.geofence.ErrorDescriptor
import app.geofence.NotificationPaginationData
import app.geofence.NotificationTemplate
import app.geofence.NotificationTemplateUsageData
import app.geofence.Result
import app.geofence.transform
import app.geofence.notification.toReportRequest
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.NotificationTemplateResponse
import geofence.GeoFenceApiService
import geofence.repository.ConfigRepository
import solrarix.mapper.LocalGeofenceMapper
import solrarix.mapper.RemoteToLocalNotificationTemplateMapper
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import notification.LocalNotificationDomainDto

class LocalNotificationServiceImpl @Inject constructor(
    private val apiService: GeoFenceApiService,
    private val localService: ConfigRepository,
    private val localToDomainNotificationTemplateMapper: LocalGeofenceMapper,
    private val remoteToLocalNotificationTemplateMapper: RemoteToLocalNotificationTemplateMapper
) : NotificationTemplateRepository {

    override suspend fun fetchTemplate(id: String): Result<ErrorDescriptor, LocalNotificationDomainDto> {
        return localService.getConfig(id)
    }


    /**
     * The mapping runs inside transform, so every cached item in the list is converted to a
     * NotificationTemplate.
     */
    override suspend fun fetchTopics(): Result<ErrorDescriptor, List<NotificationTemplate>> =
        localService.getCachedConfigs().transform { list ->
            list.map { item -> localToDomainNotificationTemplateMapper.map(item) }
        }

    override suspend fun updateNotificationTemplates(
        lastFetchedTime: String?,
        topicName: String,
        page: Int
    ): Result<ErrorDescriptor, NotificationPaginationData> {
        return apiService.getNotificationTemplates(lastFetchedTime, topicName, page)
            .transform { response ->
                val postServiceModel =
                    response.notificationTemplates?.partition { it.deleted == true }
                        ?: Pair(emptyList(), emptyList())
                val templatesToDeleteLocally = postServiceModel.first
                val templatesToCacheLocally = postServiceModel.second

                // The local sync finishes inside the transform lambda before the pagination data
                // for this page is built.
                syncWithLocalSource(templatesToCacheLocally, templatesToDeleteLocally)

                response.toPaginationData(page)
            }

    }

    override suspend fun trackTemplateUsage(
        topicName: String,
        templateId: String,
        usageData: NotificationTemplateUsageData
    ): Result<ErrorDescriptor, Unit> {
        val reportRequest = usageData.toReportRequest()
        // The API result is passed back unchanged.
        return apiService.createNotificationInstance(topicName, templateId, reportRequest)
    }


    // Saving the new templates and deleting the removed ones run concurrently.
    private suspend fun syncWithLocalSource(
        templatesToCacheLocally: List<NotificationTemplateResponse>,
        templatesToDeleteLocally: List<NotificationTemplateResponse>
    ) = coroutineScope {
        // If either job fails, awaitAll throws and coroutineScope cancels the other job.
        awaitAll(
            async {
                localService.saveConfigs(
                    templatesToCacheLocally.mapNotNull { template ->
                        remoteToLocalNotificationTemplateMapper.map(template)
                    }
                )
            },
            async {
                // Templates with a null id cannot be matched, so they are skipped.
                localService.deleteConfigs(templatesToDeleteLocally.mapNotNull { template ->
                    template.id
                })
            }
        )
    }
}
