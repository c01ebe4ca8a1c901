/*
 * Turns string-keyed push payloads into notifications and posts them, and registers a named
 * secondary Firebase app to get the messaging token. The send methods pass through
 * buildNotification, which reads the payload keys, and then showNotification, which picks the id.
 * ActivityTracker supplies the context for every build and post, and NavigationTargets supplies
 * the activity that opens on tap. On Android 8 and later, createNotificationChannels must run
 * before posting to either channel id, or nothing is shown. The token result arrives
 * asynchronously, is stored in preferences, and then BackendHelper.ensureAppDevice is called.
 */
package messaging.inject

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.backend.BackendHelper
import app.res.AppHolder
import app.res.NavigationTargets
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import com.google.firebase.messaging.FirebaseMessaging
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import javax.inject.Inject
import javax.inject.Singleton
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.common.base.Strings
import com.google.android.gms.tasks.Task

/**
 * Builds and shows push notifications, creates the notification channels and
 * requests the FCM token.
 */
@Singleton
class NotificationHelper @Inject constructor(
    private val contextProvider: ActivityTracker,
    private val activityState: NavigationTargets,
) {
    companion object {
        private const val TAG = "NotificationManager"
        const val defaultChannelId = "DefaultAppNotificationChannel"
        const val matchChannelId = "MatchNotificationChannel"
    }

    /**
     * Registers the default and the match notification channel.
     */
    fun createNotificationChannels(context: Context) {
        val defaultChannel = NotificationChannel(
            defaultChannelId,
            AppUtils.resString2(StringIds.defaultChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        )
        val matchChannel = NotificationChannel(
            matchChannelId,
            AppUtils.resString2(StringIds.matchChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        )
        val manager =
            context.getSystemService(NotificationManager::class.java) as NotificationManager
        // If a channel with this id already exists, its importance is kept and only its name is
        // updated, so repeat calls do not reset the user's settings.
        manager.createNotificationChannel(defaultChannel)
        manager.createNotificationChannel(matchChannel)
    }

    /** build a notification from a string map; null if there is no message. */
    fun buildNotification(data: Map<String, String?>, channelId: String): Notification? {
        val message = data["message"]
        val actionParam = data["actionParam"]
        // This returns before the context is touched, so a payload without a message posts
        // nothing; from here on the message is non-null.
        if (Strings.isNullOrEmpty(message)) return null
        val currentActivity = contextProvider.getContext()
        val notificationTitle = data["title"]
        val builder = NotificationCompat.Builder(currentActivity, channelId)
        builder.setSmallIcon(ResourceIds.notificationIcon)
        builder.setContentTitle(notificationTitle)
        builder.setContentText(message)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(notificationTitle)
        style.bigText(message)
        builder.setStyle(style)
        // Any non-null value turns on the default notification sound; sendNotificationParts stores
        // "default" for this.
        if (data["sound"] != null) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        val intent = Intent(currentActivity, activityState.getExternalIntentActivityClass())
        // Missing payload keys still produce extras, with null values; only the notification id
        // extra is left out when absent.
        intent.putExtra("Extra.ActionType", data["actionType"])
        intent.putExtra("Extra.ActionParam", data["actionParam"])
        intent.putExtra("Extra.TopicId", data["topic"])
        intent.putExtra("Extra.OriginPage", AnalyticsTracker.SelectSource.PUSH_NOTIFICATION.toString())
        if (data["notificationId"] != null) {
            intent.putExtra("Extra.NotificationId", data["notificationId"])
        }
        // Example: title "Sale" and message "Now" give "Sale_Now"; with no title the name is just
        // "Now".
        var trackingName = if (data["title"] == null) "" else data["title"] + "_"
        trackingName += data["message"]
        intent.putExtra("Extra.TrackingName", trackingName)
        // The request code comes from the clock, truncated to Int, so this PendingIntent differs
        // from earlier ones and keeps its own extras.
        builder.setContentIntent(
            PendingIntent.getActivity(
                currentActivity,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_IMMUTABLE,
            )
        )
        val notification = builder.build()
        // Auto-cancel removes the notification once it is tapped.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }

    /** initializes a separate firebase app and requests the fcm token. */
    fun registerFcmToken() {
        val options = FirebaseOptions.Builder()
            .setProjectId("YOUR_FIREBASE_PROJECT_ID")
            .setApplicationId("YOUR_FIREBASE_APP_ID")
            .setApiKey(AppUtils.resString2(StringIds.fcmApiKey))
            .setGcmSenderId("YOUR_GCM_SENDER_ID")
            .build()
        // FirebaseApp throws if an app with this name already exists, so this can run only once
        // per process.
        val firebaseApp =
            FirebaseApp.initializeApp(AppHolder.application, options, "firebaseFcm")
        val messaging = firebaseApp.get(FirebaseMessaging::class.java)
        // This method returns before handleFcmTokenResult runs.
        messaging.token.addOnCompleteListener(this::handleFcmTokenResult)
    }

    /** show notification directly. pass the result of [buildNotification]. */
    fun showNotification(notification: Notification?, notificationId: Int) {
        if (notification != null) {
            val notificationManager = NotificationManagerCompat.from(contextProvider.getContext())
            // Any negative id, such as the -1 from sendNotification, is replaced by the time
            // truncated to Int. Ids of 0 and above are used as given, so reusing one replaces the
            // earlier notification.
            val id = if (notificationId > -1) notificationId else System.currentTimeMillis().toInt()
            notificationManager.notify(id, notification)
        }
    }

    /**
     * A null action or id, or a false sound flag, leaves its key out. Title, message and topic are
     * stored even when null, which buildNotification treats the same as missing.
     */
    fun sendNotificationParts(
        title: String?, message: String?, topicId: String?, actionType: String?,
        actionParam: String?, playSound: Boolean, channelId: String, notificationId: String?,
    ) {
        val data = HashMap<String, String?>()
        data["title"] = title
        data["message"] = message
        data["topic"] = topicId
        if (actionType != null) data["actionType"] = actionType
        if (actionParam != null) data["actionParam"] = actionParam
        if (playSound) data["sound"] = "default"
        if (notificationId != null) data["notificationId"] = notificationId
        sendNotification(data, channelId)
    }

    /**
     * Unlike sendNotification, a non-negative notificationId lets a later call replace this
     * notification.
     */
    fun sendNotificationWithId(data: Map<String, String?>, notificationId: Int, channelId: String) {
        showNotification(buildNotification(data, channelId), notificationId)
    }

    /** builds + shows a notification in one shot, no custom id. */
    fun sendNotification(data: Map<String, String?>, channelId: String) {
        showNotification(buildNotification(data, channelId), -1)
    }

    private fun handleFcmTokenResult(task: Task<String>) {
        if (task.isSuccessful) {
            val token = task.result
            Log.d(TAG, "fcm token received")
            // The token is saved before ensureAppDevice is called; a failed task leaves any stored
            // token unchanged.
            AppUtils.getPreferences().edit().putString("fcmToken", token).apply()
            BackendHelper.ensureAppDevice()
        } else {
            Log.e(TAG, "failed to request fcm token", task.exception)
        }
    }
}
