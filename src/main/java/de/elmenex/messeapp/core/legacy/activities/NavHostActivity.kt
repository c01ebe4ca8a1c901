/*
 * Activity that hosts a Navigation component graph chosen through launch intent extras, falling
 * back to the overridable getNavGraphResId and getStartParams defaults. onViewsReady first lets
 * the base class finish, then installs the host fragment and can hide the app bar. The title text
 * or title resource can also come from intent extras.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.extensions.setGone
import org.androidannotations.annotations.EActivity
import app.pages.PageItem
import app.res.ResourceIdsPrimary

/**
 * This activity hosts views in XML files that use the JetPack Navigation library
 */
@EActivity(resName = "activity_navhost")
open class NavHostActivity : MainBaseActivity() {

    private var navGraphResId: Int = 0
    private val startParams = Bundle()

    override fun getTitleOverride(): String? = intent.getStringExtra("NavHostActivity.PageTitle")

    override fun getTitleResId(): Int = when {
        intent.hasExtra("NavHostActivity.PageTitleResId") -> intent.getIntExtra("NavHostActivity.PageTitleResId", 0)
        else -> super.getTitleResId()
    }

    open fun getNavGraphResId(): Int = navGraphResId
    open fun getStartParams(): Bundle = startParams

    override fun onViewsReady() {
        super.onViewsReady()

        val navGraphResId = intent.getIntExtra("NavHostActivity.NavGraphResId", getNavGraphResId())
        // With no NavStartParams extra, the Bundle from getStartParams is used directly, so the
        // page id written below lands in that default bundle.
        val startParams = intent.getBundleExtra("NavHostActivity.NavStartParams") ?: getStartParams()
        val hideAppBar = intent.getBooleanExtra("NavHostActivity.HideAppBar", false)

        // If a current page exists, its id is passed to the start destination under the key
        // PageItem.pageId.
        getCurrentPage<PageItem>()?.apply { startParams.putString("PageItem.pageId", pageId) }

        val navHostFragment = NavHostFragment.create(navGraphResId, startParams)

        supportFragmentManager.beginTransaction()
                .replace(ResourceIdsPrimary.NAV_HOST_CONTAINER, navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()

        // findViewById may return null, so a layout without an app bar is simply left unchanged.
        if(hideAppBar){
            val appBarLayout = findViewById<View>(ResourceIdsPrimary.APP_BAR)
            appBarLayout?.setGone()
        }
    }

    companion object
}
