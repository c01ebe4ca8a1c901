/*
 * Creates navigation directions from the notification debug menu to the geofence details screen,
 * passing the geofence id as the only argument.
 */
package app.debug.localnotification

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import app.res.R

class GeofenceNavigation {

    companion object Factory {
        @CheckResult
        fun toGeofenceDetails(geofenceId: String): NavDirections {
            return ActionToGeofenceDetails(geofenceId)
        }
    }

    private class ActionToGeofenceDetails internal constructor(private val geofenceId: String) : NavDirections {
        /**
         * The action id is fixed, so instances differ only in their argument.
         */
        override val actionId = R.id.action_localNotificationDebugMenuViewPagerFragment_to_debugGeofenceDetailsFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read, with the id stored under the key
                // "geofenceId".
                val result = Bundle()
                result.putString("geofenceId", this.geofenceId)
                return result
            }

        @Override
        override fun equals(other: Any?): Boolean {
            // Equality and hash use only geofenceId, so two directions for the same geofence
            // compare equal.
            if (this === other) return true
            if (other !is ActionToGeofenceDetails) return false

            if (geofenceId != other.geofenceId) return false

            return true
        }

        @Override
        override fun hashCode(): Int {
            return geofenceId.hashCode()
        }

        @Override
        override fun toString(): String {
            return "ActionLocalNotificationDebugMenuViewPagerFragmentToDebugGeofenceDetailsFragment(geofenceId=$geofenceId)"
        }
    }
}
