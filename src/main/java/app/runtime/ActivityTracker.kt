/*
 * Tracks live activities in an ordered list so the most recently added one serves as the current
 * activity or context, falling back to the application context when none is tracked; it also holds
 * a shared navigator fragment and toolbar.
 */
package app.runtime

import android.content.Context

import androidx.appcompat.widget.Toolbar

import app.ui.BaseFragment

import de.elmenex.messeapp.core.legacy.activities.BaseActivity


import javax.inject.Inject
import javax.inject.Singleton
@Singleton
class ActivityTracker @Inject constructor(
    val appContext: Context
) {
    private val activities: MutableList<BaseActivity> = ArrayList()

    var navigator: BaseFragment? = null

    var toolbar: Toolbar? = null

    /**
     * the top-most activity (last added) or null
     */
    val currentActivity: BaseActivity? @JvmName("topActivity") get() = activities.lastOrNull()

    fun getCurrentActivity(): BaseActivity? = currentActivity

    /**
     * the top-most activity or the application context
     */
    val context: Context
        @JvmName("currentContext")
        get() = activities.lastOrNull() ?: appContext

    fun getContext(): Context = context

    fun removeActivity(activity: BaseActivity) {
        activities.remove(activity)
    }

    fun addActivity(activity: BaseActivity) {
        // Skips duplicates, so re-adding an activity does not move it to the top.
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }
}
