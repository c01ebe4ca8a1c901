/*
 * Keeps the activity classes the app routes to, plus a stack of activity classes. Each class slot
 * starts with a built-in default and can be replaced by its matching set call, after which the
 * matching get returns the replacement. setActivityClass pushes onto the stack and
 * getActivityClass pops from it, so classes come back last-in first-out. getBackStack returns a
 * copy, so callers can inspect the stack without popping it.
 */
package app.core

import android.app.Activity
import app.res.ActivityRouting
import de.elmenex.messeapp.core.legacy.activities.DashboardActivity
import de.elmenex.messeapp.core.legacy.activities.ExternalIntentActivity
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity_
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity_
import java.util.Stack
import javax.inject.Inject

class ActivityRouter @Inject constructor() : ActivityRouting {

    /**
     * Holds the LoadingScreenActivity_ class until setDataLoadingScreenClass replaces it, and
     * getMainActivityClass returns it.
     */
    private var dataLoadingActivity: Class<out LoadingScreenActivity> = LoadingScreenActivity_::class.java
    private var dashboardActivity: Class<out DashboardActivity> = DashboardActivity::class.java
    private var externalIntentActivity: Class<out ExternalIntentActivity> = ExternalIntentActivity::class.java
    private var garteToActivity: Class<out GarteToActivity> = GarteToActivity_::class.java
    private val activityStack = Stack<Class<out Activity>>()

    override fun getBackStack(): Stack<Class<out Activity>> {
        // Returns a new stack with the same elements in the same order, so changing it leaves the
        // router's own stack untouched.
        val clones = Stack<Class<out Activity>>()
        clones.addAll(activityStack)
        return clones
    }

    override fun getStartActivityClass(): Class<out GarteToActivity> {
        return garteToActivity
    }

    override fun getExternalIntentActivityClass(): Class<out ExternalIntentActivity> {
        return externalIntentActivity
    }

    override fun getMainActivityClass(): Class<out LoadingScreenActivity> {
        return dataLoadingActivity
    }

    /**
     * Returns the dashboard slot, which setBrandedDashboardActivityClass replaces.
     */
    override fun getSettingsActivityClass(): Class<out DashboardActivity> {
        return dashboardActivity
    }

    override fun setDataLoadingScreenClass(dataLoadingScreen: Class<out LoadingScreenActivity>) {
        dataLoadingActivity = dataLoadingScreen
    }

    override fun setBrandedExternalIntentActivityClass(brandedExternalIntentActivity: Class<out ExternalIntentActivity>) {
        externalIntentActivity = brandedExternalIntentActivity
    }

    override fun setBrandedGarteToActivityClass(brandedGarteToActivity: Class<out GarteToActivity>) {
        garteToActivity = brandedGarteToActivity
    }

    override fun setBrandedDashboardActivityClass(brandedDashboardActivity: Class<out DashboardActivity>) {
        dashboardActivity = brandedDashboardActivity
    }

    /**
     * For example, pushing A and then B makes getActivityClass return B, then A, then null.
     */
    override fun setActivityClass(activity: Class<out Activity>) {
        activityStack.push(activity)
    }

    override fun getActivityClass(): Class<out Activity>? {
        // Returns null on an empty stack, because pop alone would throw EmptyStackException.
        if (activityStack.isEmpty()) {
            return null
        }
        return activityStack.pop()
    }
}
