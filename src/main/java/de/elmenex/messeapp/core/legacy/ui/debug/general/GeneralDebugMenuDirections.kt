/*
 * Builds argument-free navigation directions for the debug menu, where each companion function
 * wraps one navigation action id in an ActionOnlyNavDirections.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.res.ResourceIdsPrimary

class GeneralDebugMenuDirections {
    companion object {
        @CheckResult
        fun toDebugMenu(): NavDirections =
            ActionOnlyNavDirections(ResourceIdsPrimary.go_to_debug_menu)

        /**
         * Opens the general debug menu again, on top of itself.
         */
        @CheckResult
        fun actionToSelf(): NavDirections =
            ActionOnlyNavDirections(ResourceIdsPrimary.action_debug_menu_to_self)
    }
}
