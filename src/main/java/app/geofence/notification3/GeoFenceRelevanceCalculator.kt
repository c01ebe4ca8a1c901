/*
 * Loads the local notification templates and scores, for each distinct fence, every template whose
 * related ids include that fence's id. It then writes that fence's list, sorted by descending
 * score, to the relevance repository. A score is the sum of the selector's credits, a small random
 * weight from RandomComponentCalculator and a user-interest score from UserComponentCalculator.
 * The RelevanceConfig also keeps each of the three parts under its component name.
 */
package app.geofence.notification3

import app.extensions.doubleOrZero
import app.geofence.GeoFence
import app.geofence.NotificationTemplate
import app.geofence.RelevanceComponent
import app.geofence.RelevanceConfig
import app.geofence.transform
import app.notifications3.LocalNotificationSource
import geofence.repository.RelevanceRepository
import javax.inject.Inject

/**
 * Computes a relevance ranking of the notification templates for each fence and stores it.
 * Each [RelevanceConfig] carries its notification template so downstream
 * consumers can access the parsed notification content.
 */
class GeoFenceRelevanceCalculator @Inject constructor(
    private val getLocalNotificationTemplates: LocalNotificationSource,
    private val calculateRandomComponent: RandomComponentCalculator,
    private val calculateUserComponent: UserComponentCalculator,
    private val relevanceRepository: RelevanceRepository,
) : GeoFenceRelevanceUseCase {

    override suspend fun calculateRelevance(geoFences: List<GeoFence>) {
        // transform decides when the loaded templates reach computeAndStoreRelevance; the same
        // fence list is used for each template list it passes on.
        getLocalNotificationTemplates.loadNotifications()
            .transform { notificationData ->
                computeAndStoreRelevance(geoFences, notificationData)
            }
    }

    private suspend fun computeAndStoreRelevance(
        geoFences: List<GeoFence>,
        notificationTemplateData: List<NotificationTemplate>,
    ) {
        // distinct() makes a fence that is listed twice (by equality) be scored and stored once,
        // and each template gets a fresh random weight per fence.
        geoFences.distinct().forEach { geoFence ->
            val geoFenceConfigForNotificationsInArea = notificationTemplateData.filter { notification ->
                notification.relatedIds.contains(geoFence.id)
            }
            val relevanceConfigsOfGeoFence = geoFenceConfigForNotificationsInArea.map { notificationTemplate ->
                val randomComponent = calculateRandomComponent.toComponentWeight()
                // Without a selector, both the credits and the user score come from doubleOrZero
                // applied to null.
                val topLevelComponent = notificationTemplate.selector?.credits.doubleOrZero()
                val userComponent = notificationTemplate.selector?.let {
                    calculateUserComponent.calculateUserComponent(it)
                }.doubleOrZero()
                // For example, credits 2.0, user score 0.5 and random 0.00003 give sortValue
                // 2.50003, which ranks above credits 2.0 with user score 0.4.
                RelevanceConfig(
                    geofenceName = geoFence.name,
                    sortValue = topLevelComponent + randomComponent + userComponent,
                    relevanceComponents = listOf(
                        RelevanceComponent(COMPONENT_NAME_RANDOM, randomComponent),
                        RelevanceComponent(COMPONENT_NAME_TOP_LEVEL, topLevelComponent),
                        RelevanceComponent(COMPONENT_NAME_USER, userComponent),
                    ),
                    template = notificationTemplate,
                )
            }.sortedByDescending { it.sortValue }

            // A fence with no matching templates causes no repository call for that fence.
            if (relevanceConfigsOfGeoFence.isNotEmpty()) {
                // groupBy with a key that never changes yields a one-entry map from this fence's
                // id to its whole sorted list, so each update covers a single fence.
                val mapOfMaxRelevanceConfig = relevanceConfigsOfGeoFence.groupBy { geoFence.id }
                relevanceRepository.updateRelevance(mapOfMaxRelevanceConfig)
            }
        }
    }

    companion object {
        private const val COMPONENT_NAME_RANDOM = "RandomComponent"
        const val COMPONENT_NAME_TOP_LEVEL = "TopLevelComponent"
        const val COMPONENT_NAME_USER = "UserComponent"
    }
}
