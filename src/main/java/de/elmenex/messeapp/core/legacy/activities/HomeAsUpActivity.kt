/*
 * Activity built from the activity_home_as_up layout that reports the home-as-up drawer navigation
 * type and always enables the drawer.
 */
package de.elmenex.messeapp.core.legacy.activities

import org.androidannotations.annotations.EActivity
import app.res.ResourceIdsPrimary

@EActivity(resName = "activity_home_as_up")
open class HomeAsUpActivity : InjectableHomeAsUpBase() {
    override fun getNavigationType(): Int = ResourceIdsPrimary.NAVIGATION_DRAWER_HOME_AS_UP
    override fun usesDrawer(): Boolean {
        return true
    }
}
