package app.theme

import android.app.Application
import javax.inject.Inject
import messaging.inject.NotificationHelper

/**
 * The start-up work that CoreApplication.onCreate hands over once Realm and the data migrations are
 * set up: the app's notification channels, registered on every start so that their names follow
 * the current language.
 */
class AppInitializer @Inject constructor(private val notificationHelper: NotificationHelper) {

    fun init(application: Application) {
        notificationHelper.createNotificationChannels(application)
    }
}
