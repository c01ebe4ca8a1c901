/*
 * Extends NavigationTargets with a contract for registering the loading-screen, external-intent,
 * GarteTo and dashboard activity classes, plus a getter and setter for a general activity class.
 */
package app.res

import android.app.Activity
import de.elmenex.messeapp.core.legacy.activities.DashboardActivity
import de.elmenex.messeapp.core.legacy.activities.ExternalIntentActivity
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity

interface ActivityRouting : NavigationTargets {

    /**
     * Each setter takes a Class bounded by a legacy activity type, so only that activity or one of
     * its subclasses is accepted.
     */
    fun setDataLoadingScreenClass(dataLoadingScreen: Class<out LoadingScreenActivity>)

    fun setBrandedExternalIntentActivityClass(
        brandedExternalIntentActivity: Class<out ExternalIntentActivity>
    )

    fun setBrandedGarteToActivityClass(
        brandedGarteToActivity: Class<out GarteToActivity>
    )

    fun setBrandedDashboardActivityClass(brandedDashboardActivity: Class<out DashboardActivity>)

    /**
     * The nullable return means callers have to handle the case where no class is available.
     */
    fun getActivityClass(): Class<out Activity>?

    fun setActivityClass(activity: Class<out Activity>)
}
