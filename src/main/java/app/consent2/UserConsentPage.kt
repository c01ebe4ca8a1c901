/*
 * Backs the user consent page, which can show its fragment either as a dialog or inside a
 * full-screen activity. A single showAsDialog flag decides which activity class is reported, how
 * showOnScreen shows the fragment, and which screen type goes into the tracking parameters.
 * UserConsentPageBuilder sets the flag through setShowAsDialog right after the page is built, so
 * the flag is known before tracking is first read.
 */
package app.consent2

import androidx.fragment.app.Fragment
import app.bridge.FragmentHost
import app.di3.CoroutineLogging
import app.pages.PageItem
import app.ui.FragmentNavigator
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class UserConsentPage @Inject constructor(
    private val fragmentManager: FragmentNavigator,
    private val userConsentFragmentBridge: FragmentHost,
) : PageItem(), CoroutineScope by CoroutineLogging.createLoggingScope("UserConsent") {
    companion object

    // see UserConsentPageBuilder
    @set:JvmName("assignShowAsDialog") private var showAsDialog = false

    // created on first use, so that the flag set by the builder is already known
    private val trackingEvent by lazy {
        // Built only once, so changing showAsDialog after the first getTracking call does not
        // change the recorded screen type.
        TrackingParams(
            analyticsPageName = PageKind.USER_CONSENT.toString(),
            analyticsPageType = (if (showAsDialog) ScreenType.DIALOG else ScreenType.USER_CONSENT).toString(),
            analyticsPageContentType = ContentType.USER_CONSENT.toString()
        )
    }

    init {
        needsAuthentication = true
    }

    override fun getTracking(): TrackingParams = trackingEvent

    /**
     * The getter ignores any stored value: it returns null in dialog mode and HomeAsUpActivity_
     * otherwise.
     */
    override var activityClass: Class<out BaseActivity>?
        get() = if (showAsDialog) null
        else HomeAsUpActivity_::class.java
        set(value) {
            // The value only goes to the parent; this getter never reads it back.
            super.activityClass = value
        }

    override fun showOnScreen(activityClass: Class<out BaseActivity>?) {
        if (showAsDialog) {
            // Without a fragment manager the dialog is not shown, and the call returns without an
            // error.
            val manager = fragmentManager.fragmentManager ?: return
            userConsentFragmentBridge.show(manager)
        } else {
            super.showOnScreen(activityClass)
        }
    }

    override fun createFragment(): Fragment =
        userConsentFragmentBridge.getFragment()

    /**
     * Called by UserConsentPageBuilder.build with the flag chosen on the builder.
     */
    fun setShowAsDialog(showAsDialog: Boolean) {
        this.showAsDialog = showAsDialog
    }

}
