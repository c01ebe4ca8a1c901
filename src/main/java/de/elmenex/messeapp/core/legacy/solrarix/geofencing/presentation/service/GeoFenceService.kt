/*
 * Runs geofence monitoring as a location-type foreground service with an ongoing notification.
 * onCreate registers the channel that buildNotification later posts to. onStartCommand dispatches
 * on the intent action: the start action puts the service in the foreground and asks the injected
 * controller for geofences. The stop actions end the service; these include the one the
 * notification itself sends when dismissed or when its stop button is pressed.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import app.di2.MillisSupplier
import app.geofence4.GeofenceEvent
import app.res.NavigationTargets
import app.res.StringIds
import app.res.TopicManager
import app.res.ResourceIds
import geofence.presentation.GeoFencingController
import javax.inject.Inject

@Keep
class GeoFenceService : GeoFenceServiceBase() {

    /**
     * Supplies the activity class that the notification opens when tapped.
     */
    @Inject
    lateinit var activityState: NavigationTargets

    @Inject
    lateinit var geoFencingManager: GeoFencingController

    @Inject
    lateinit var topicManager: TopicManager

    /**
     * Called as a function to get the current time in milliseconds, which becomes the request code
     * of the content intent.
     */
    @Inject
    lateinit var provideCurrentTime: MillisSupplier

    /**
     * Opens the external-intent activity in a fresh task, carrying the currently selected topic
     * id. Dismissal and the stop button both send stop_positioning_action back to this service.
     */
    private fun buildNotification(): NotificationCompat.Builder {
        val actionIntent = Intent(this, activityState.getExternalIntentActivityClass())
        actionIntent.action = "main_action"
        actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        actionIntent.putExtra("Extra.ActionType", "solrarix")
        actionIntent.putExtra("Extra.ActionParam", "")
        // The topic is looked up each time the notification is built, so the extra holds the topic
        // current at start.
        actionIntent.putExtra("Extra.TopicId", topicManager.getOrSelectTopic().id)
        // Long.toInt keeps only the low 32 bits of the millisecond time, so the request code may
        // be negative.
        return NotificationCompat.Builder(this, "location_based_marketing")
            .setContentTitle(resources.getString(StringIds.geofenceNotificationTitle))
            .setTicker(resources.getString(StringIds.geofenceNotificationTicker))
            .setSmallIcon(ResourceIds.geofenceNotificationIcon)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    provideCurrentTime().toInt(),
                    actionIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setDeleteIntent(buildPendingIntentWithAction("stop_positioning_action"))
            .addAction(
                ResourceIds.stopIcon,
                resources.getString(StringIds.geofenceNotificationStop),
                buildPendingIntentWithAction("stop_positioning_action")
            )
    }

    private fun buildPendingIntentWithAction(action: String): PendingIntent {
        // Targets this same service with the given action; with request code 0, calls with the
        // same action resolve to the same PendingIntent.
        val intent = Intent(this, GeoFenceService::class.java)
        intent.action = action
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    // 101 is the id of the foreground notification
    private fun startForegroundService() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // On Android Q and later the location service type is passed along with the notification.
        startForeground(
            101,
            buildNotification().build(),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        )
    } else {
        startForeground(101, buildNotification().build())
    }

    override fun onCreate() {
        // The channel has to exist before startForeground posts to "location_based_marketing";
        // creating it again with the same id only updates its settings.
        super.onCreate()
        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val notificationChannel = NotificationChannel(
            "location_based_marketing",
            resources.getString(StringIds.geofenceChannelName),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(notificationChannel)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A null intent, as delivered when the system restarts a sticky service, falls into the
        // else branch.
        when (intent?.action) {
            "stop_positioning_action",
            "stopForeground"
            -> {
                Log.i("GEOFENCE_TEST", "Received Stop Foreground Intent")
                // Passing true also removes the notification before stopSelf ends the service.
                stopForeground(true)
                stopSelf()
            }
            "startForeground" -> {
                Log.i("GEOFENCE_TEST", "Received Start Foreground Intent ")
                startForegroundService()
                geoFencingManager.handleEvent(GeofenceEvent.OnGeoFencesRequested())
                // START_STICKY asks the system to recreate the service if it is killed.
                return START_STICKY
            }
            else -> {
                super.onStartCommand(intent, flags, startId)
            }
        }
        // Stop and unrecognised actions return the base class's result.
        return super.onStartCommand(intent, flags, startId)
    }
}
