/*
 * Hosts a single fragment supplied by a subclass, placing it in the container once the views are
 * ready, and lets callers attach a result intent.
 */
package de.elmenex.messeapp.core.legacy.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_home_as_up")
abstract class SingleFragmentActivity : InjectableLegacyActivity() {
    override fun getTitleOverride(): String = ""
    abstract fun createFragment(): Fragment

    fun finishWithResult(intentConfigurator: Intent.() -> Unit) {
        val data = Intent().also(intentConfigurator)
        this.setResult(Activity.RESULT_OK, data)
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // Uses the provider's current activity, which need not be this one; when none is known, no
        // fragment is placed.
        val fragmentManager =
            AppHolder.service.activityProvider.currentActivity?.supportFragmentManager ?: return

        // Passing null with the inclusive flag pops every back stack entry.
        fragmentManager
            .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // Uses replace so any fragment already in the container is removed.
        fragmentManager
            .beginTransaction()
            .replace(ResourceIdsPrimary.container, createFragment(), "newTag")
            .commit()
    }
}
