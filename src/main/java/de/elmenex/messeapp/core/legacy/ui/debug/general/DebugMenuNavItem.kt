/*
 * A page item that opens NavHostActivity_ with extras giving the navigation graph id and the title
 * "Debug Menu".
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import android.os.Bundle
import de.elmenex.messeapp.core.legacy.activities.NavHostActivity_
import javax.inject.Inject
import app.pageitems.ActivityPageItem
import app.res.ColorResourceIds

class DebugMenuNavItem @Inject constructor() : ActivityPageItem() {
    init {
        setActivityClass2(NavHostActivity_::class.java)
        // Both extras go into one new Bundle assigned to extras, replacing any earlier value.
        extras = Bundle().apply {
            putInt("NavHostActivity.NavGraphResId", ColorResourceIds.navGraph)
            putString("NavHostActivity.PageTitle", "Debug Menu")
        }
    }
}
