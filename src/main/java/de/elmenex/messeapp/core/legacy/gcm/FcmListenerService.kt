/*
 * Receives Firebase Cloud Messaging pushes and drops any whose sender does not match, except in
 * debug builds. While the app is in the foreground it refreshes match connections or holds back
 * chat pushes for the open conversation. It then hands the raw data map to the lifecycle observer
 * with a channel id. serviceInitializer is created in onCreate and closed in onDestroy, so it
 * lives as long as the service.
 */
package de.elmenex.messeapp.core.legacy.gcm

import android.util.Log
import app.res.AppHolder
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.messaging.RemoteMessage
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import messaging.inject.InjectableFcmService
import app.service.EventBusRegistrar
import app.state.AppStatus
import javax.inject.Inject

open class FcmListenerService : InjectableFcmService() {
  @Inject
  lateinit var serviceInitializerFactory: EventBusRegistrar.Factory

  private lateinit var serviceInitializer: EventBusRegistrar

  @Inject
  lateinit var appState: AppStatus

  override fun onCreate() {
    super.onCreate()
    serviceInitializer = serviceInitializerFactory.create(this)
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val dataMap: Map<String, String> = message.data
    val messageParam = "message"

    // The sender check runs before any parsing, so rejected messages are only logged.
    if ("YOUR_FCM_SENDER_ID" == message.from || appState.isDebugBuild) {
      Log.d("FcmListenerService", "message received: ${dataMap[messageParam]}")
    } else {
      Log.d("FcmListenerService", "message discarded: $dataMap")
      return
    }

    val actionType = ActionType.fromValue(dataMap["actionType"])
    // Pushes are shown by default; only the foreground chat branch below can turn this off.
    var showPush = true

    // In the background every accepted message is notified without further handling.
    if (!appState.isAppInBackground) {
      @Suppress("KotlinConstantConditions")
      when (actionType) {
        ActionType.SHOW_MATCH_CONNECTION_REQUEST,
        ActionType.SHOW_MATCH_CONNECTION_CONNECTED,
        -> {
          AppHolder.getService().getMatchController().refreshConnections()
        }

        ActionType.PROCESS_CHAT_MESSAGE -> {
          val actionParam = dataMap["actionParam"]
          val param = ObjectMapper().readValue(actionParam, ProcessChatMessageActionParamJson::class.java)
          // Example: active id "c1" and convId "c2" give showPush true; no stored active id
          // against a non-null convId also shows it, while both null hide it.
          val chatConvId = AppUtils.getPreferences().getString("activeConversationId", null)
          // We only show push for other conversations than the active one or we show always if no active conv.
          showPush = param.message.convId != chatConvId
        }

        else -> {
          // No action: just notify
        }
      }
    }

    if (showPush) {
      var androidNotificationChannelId = "DefaultAppNotificationChannel"

      // Chat messages go to the match channel and every other action type to the default channel.
      when (actionType) {
        ActionType.PROCESS_CHAT_MESSAGE -> {
          androidNotificationChannelId = "MatchNotificationChannel"
        }

        else -> {
          // use default Channel
        }
      }
      // The whole data map is passed on, not just the message text.
      AppHolder.getService().lifecycleObserver.sendNotification(dataMap, androidNotificationChannelId)
    }
  }

  override fun onNewToken(token: String) {
    // Nothing to do on token refresh
  }

  override fun onDestroy() {
    super.onDestroy()
    // This depends on onCreate having assigned serviceInitializer.
    serviceInitializer.close()
  }

  companion object
}
