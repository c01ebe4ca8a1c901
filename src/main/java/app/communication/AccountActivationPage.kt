/*
 * Describes a page that launches the account activation screen and keeps its activation state and
 * email mirrored in the extras bundle handed to that screen. The init block builds the bundle with
 * the starting values, because property initialisers don't run the sync code below. Later
 * assignments update the bundle in place. Opening the page also records the current time in
 * preferences.
 */
package app.communication

import android.os.Bundle
import app.access.RequestCode
import app.pageitems.ActivityPageItem
import de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity
import de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity_
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlin.properties.Delegates

open class AccountActivationPage @Inject constructor(private val keyValueStorage: PreferenceStore2) : ActivityPageItem() {

    /**
     * The callback fires only on later assignments, not for the initial INFO value.
     */
    var activationState by Delegates.observable(AccountActivationActivity.ActivationState.INFO) { _, _, new ->
        extras.putSerializable("activationState", new)
    }

    var accountEmail: String? = null
        set(value) {
            field = value
            extras.putString("accountEmail", value)
        }

    private val trackingInfo = TrackingParams(
        AnalyticsTracker.PageKind.ACCOUNT_ACTIVATION.toString(),
        AnalyticsTracker.ScreenType.ACCOUNT_ACTIVATION.toString(),
        AnalyticsTracker.ContentType.ACCOUNT_ACTIVATION.toString()
    )

    init {
        setActivityClass2(AccountActivationActivity_::class.java)
        requestCode = RequestCode.MATCH_CONNECTION.requestCode

        // Replaces whatever bundle the superclass held; pageId comes from the superclass.
        extras = Bundle().apply {
            putSerializable("activationState", activationState)
            putString("accountEmail", accountEmail)
            putString("PageItem.pageId", pageId)
        }
    }

    override fun openInActivity(activityClass: Class<out BaseActivity>?) {
        super.openInActivity(activityClass)
        // Stored in epoch milliseconds, after the activity has been started.
        keyValueStorage.put(PreferenceStore2.PreferenceKey.LOGIN_SCREEN_LAST_DISPLAY_TIME, System.currentTimeMillis())
    }

    override fun getTracking(): TrackingParams {
        return trackingInfo
    }

}
