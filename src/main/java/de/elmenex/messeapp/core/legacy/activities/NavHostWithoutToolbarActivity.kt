/*
 * Hosts the navigation graph given by ColorResourceIds.onboarding in the
 * activity_navhost_without_toolbar layout and turns on a translucent status bar once the base
 * onCreate has run.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.os.Bundle
import app.res.ColorResourceIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_navhost_without_toolbar")
open class NavHostWithoutToolbarActivity : ScheduleBaseActivity() {

    override fun getNavGraphResId(): Int = ColorResourceIds.onboarding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setTranslucentStatusBar(this, true)
    }

    companion object
}
