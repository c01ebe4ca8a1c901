/*
 * Turns geofence events into notifications after a moderation delay, keeping at most one pending
 * job per geofence. invoke passes each distinct triggered geofence to handleModerationTime, which
 * starts or cancels a delayed job tracked in activeNotifications. When a job fires, it runs the
 * inbound check and refreshes templates and relevance. handleIsThereARelevantConfigForGivenId and
 * handleOutboundFilterChain then call each other until a template passes and is sent, or the
 * repository has none left.
 */
package app.notifications3

import app.di2.DateGenerator
import app.di3.CoroutineLogging
import app.geofence.ErrorDescriptor
import app.geofence.GeoFence
import app.geofence.GeoFenceEvent
import app.geofence.GeoFenceTransition
import app.geofence.NotificationTemplate
import app.geofence.Result
import app.geofence.notification.GeofenceNotification
import app.geofence.notification3.GeoFenceRelevanceUseCase
import app.geofence.onFailure
import app.geofence.transform
import app.notification2.SendNotification
import app.res.AppSettings
import conversion2.ConversionUseCase
import geofence.repository.RelevanceRepository
import geofencing.log.StateMachineLogService
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notificationchannel.NotificationChannelFactory

@Singleton
class NotificationChain @Inject constructor(
    private val inboundFilterChain: ChainedOutboundCheck,
    private val outboundFilterChain: OutboundFilterChain2,
    private val relevanceRepository: RelevanceRepository,
    private val geoFencingDataToNotificationDataMapper: NotificationChannelFactory,
    private val sendNotification: SendNotification,
    private val calculateGeoFenceRelevance: GeoFenceRelevanceUseCase,
    private val updateNotificationTemplates: UpdateNotificationTemplates,
    private val appSettings: AppSettings,
    private val addPossibleConversion: ConversionUseCase,
    private val stateMachineLogService: StateMachineLogService,
    private val dateProvider: DateGenerator,
) : CoroutineScope by (CoroutineLogging.createLoggingScope("NotificationChain")) {

    /**
     * Holds the pending moderation job for each geofence id. Access goes through
     * synchronized(activeNotifications) so that check-then-launch is atomic, and each job removes
     * its own entry when it finishes.
     */
    private val activeNotifications = ConcurrentHashMap<String, Job>()

    /**
     * Takes the top config for the geofence from the repository. A failure ends the retry loop and
     * is logged as a relevance entry with the current date; a success passes its template on to
     * the outbound filter.
     */
    private suspend fun handleIsThereARelevantConfigForGivenId(triggeredGeoFence: GeoFence): Result<ErrorDescriptor, Unit> =
        relevanceRepository.getMostRelevantConfigFromIdAndDrop(triggeredGeoFence.id)
            .onFailure {
                val logEntry = GeofenceNotification.RelevanceNotification(
                    triggeredGeoFence.id,
                    "No unused notification template available.",
                    dateProvider.generate()
                )
                stateMachineLogService.saveLogEntry(logEntry)
            }
            .transform { relevanceConfig -> handleOutboundFilterChain(relevanceConfig.template, triggeredGeoFence) }

    // A rejected template makes the chain try the next relevant one for the same geofence.
    private suspend fun handleOutboundFilterChain(templateData: NotificationTemplate, triggeredGeoFence: GeoFence): Result<ErrorDescriptor, Unit> =
        when (outboundFilterChain.filter(triggeredGeoFence.id, templateData)) {
            is Result.Failure -> handleIsThereARelevantConfigForGivenId(triggeredGeoFence)
            is Result.Success -> {
                val notificationChannel = geoFencingDataToNotificationDataMapper.createChannel(templateData)
                val sendNotificationData = sendNotification.send(notificationChannel, templateData)
                // The conversion call's result becomes the result of the whole chain.
                addPossibleConversion.addPossibleConversions(templateData, sendNotificationData)
            }
        }


    // A further event for a geofence with a pending check cancels that check instead of starting a new one.
    private fun handleModerationTime(scope: CoroutineScope, geoFence: GeoFence, geoFenceEvent: GeoFenceEvent) {
        synchronized(activeNotifications) {
            // For example, an ENTER starts a job, and an EXIT or a second ENTER within
            // pollIntervalMillis cancels it, so nothing is sent and no new job starts.
            if (activeNotifications.containsKey(geoFence.id)) {
                activeNotifications[geoFence.id]?.cancel()
                activeNotifications.remove(geoFence.id)
                return
            }

            // Only ENTER starts a job; any other transition with nothing pending is ignored.
            if (geoFenceEvent.geoFenceTransition == GeoFenceTransition.ENTER) {
                val job = scope.launch {
                    delay(appSettings.pollIntervalMillis)
                    // Runs the later steps only if the inbound check succeeds. Relevance is
                    // computed for every geofence in the event, not just this one.
                    inboundFilterChain.runOutboundCheck().transform {
                        updateNotificationTemplates.invoke()
                        calculateGeoFenceRelevance.calculateRelevance(geoFenceEvent.triggeredGeoFences)
                        handleIsThereARelevantConfigForGivenId(geoFence)
                    }
                    // This line is not reached after a cancel, because delay throws on
                    // cancellation; the cancelling branch has already removed the entry.
                    activeNotifications.remove(geoFence.id)
                }
                activeNotifications[geoFence.id] = job
            }
        }
    }

    /**
     * Jobs are launched as children of this coroutine, and distinct() stops equal duplicates in
     * one event from cancelling each other.
     */
    operator fun invoke(geoFenceEvent: GeoFenceEvent) = launch(Dispatchers.Default) {
        geoFenceEvent.triggeredGeoFences.distinct().forEach { geoFence ->
            handleModerationTime(this, geoFence, geoFenceEvent)
        }
    }
}
