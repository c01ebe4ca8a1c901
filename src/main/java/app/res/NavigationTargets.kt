/*
 * Declares the activity classes for the start, main, external-intent and settings screens, each
 * typed by a base class so an implementation may return a subclass.
 */
package app.res

import android.app.Activity
import de.elmenex.messeapp.core.legacy.activities.DashboardActivity
import de.elmenex.messeapp.core.legacy.activities.ExternalIntentActivity
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity
import java.util.Stack

interface NavigationTargets {

    fun getStartActivityClass(): Class<out GarteToActivity>

    fun getMainActivityClass(): Class<out LoadingScreenActivity>

    fun getExternalIntentActivityClass(): Class<out ExternalIntentActivity>

    fun getSettingsActivityClass(): Class<out DashboardActivity>

    /**
     * Returns a java.util.Stack, which is mutable and synchronized.
     */
    fun getBackStack(): Stack<Class<out Activity>>
}
