package app.component

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

/**
 * The module whose instance ComponentModule builds the in-app update manager with.
 */
class ComponentFactory {

    fun create(context: Context): AppUpdateManager = AppUpdateManagerFactory.create(context)
}
