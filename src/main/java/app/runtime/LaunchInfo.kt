package app.runtime

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

/**
 * Tells whether the app has completed a start before: the first data update and the onboarding
 * store the app's version code under "appVersionCode" when they finish.
 */
class LaunchInfo @Inject constructor() {

    /** True until a finished update or onboarding has stored the version code. */
    fun isFirstLaunch(): Boolean = !AppUtils.getPreferences().contains("appVersionCode")
}
